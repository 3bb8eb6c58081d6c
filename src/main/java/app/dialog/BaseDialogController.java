/*
 * A DialogFragment base for the app's dialogs that also inflates its layout into an on-screen
 * container. It keeps one static list of the tags of every dialog it has shown, shared by all
 * instances, newest last. Callers build a controller, set a FragmentManager and listeners through
 * the chaining setters, then call showDialog. That call adds the fragment under a unique tag,
 * dismisses other dialogs when a camera reconnect dialog appears, and moves the nearest progress
 * dialog back above a newly shown one. The fragment lifecycle then calls onCreateDialog, which
 * subclasses extend to find and wire their views, and onCreateView, which runs onPrepareContent.
 * Button results reach listeners through dispatch and post methods that run them later on the main
 * looper, and dismissDialog closes tracked dialogs of the same kind, removes their tags and clears
 * the container views.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseDialogController extends DialogFragment
  implements View.OnTouchListener
{
  private static final Logger logger = LoggerFactory.getLogger(BaseDialogController.class);
  /**
   * Shared by every controller: tags in show order, newest last. Entries are added only by
   * showDialog with a FragmentManager and removed by the dismiss methods. Those walk it from the
   * end so that removing by index does not shift entries still to visit.
   */
  private static List<String> openDialogTags = new ArrayList();
  /**
   * Set once showDialog posts a progress dialog's re-add; while it is true, later showDialog calls
   * skip moving a progress dialog and log a warning instead.
   */
  protected static boolean topProgressPending = false;
  private BaseDialogController.ActionListener actionListener;
  private Bundle arguments;
  /**
   * The ViewGroup passed to the constructor; showDialog makes it INVISIBLE and a non-progress
   * dismiss makes it GONE.
   */
  protected final ViewGroup containerView;
  /**
   * The view with containerId inside the wrapper; it holds this dialog's inflated layout.
   */
  private ViewGroup contentContainer;
  /**
   * Starts as a NoOpControllerListener, so the controller callbacks are called without a null
   * check.
   */
  private BaseDialogController.ControllerListener controllerListener;
  private String customTag;
  private BaseDialogController.DialogListener dialogListener;
  protected final ViewGroup dialogView;
  private FragmentManager fragmentManager;
  private int layoutResId;
  /**
   * Lets a progress dialog retry dismissDialog once when its fragment is not yet found.
   */
  private boolean readyCheckPending = true;
  private BaseDialogController.ResponseListener responseListener;
  protected final String simpleName;
  /**
   * Empty until showDialog builds the tag from the prefix and hashCode.
   */
  protected String tag = "";
  private BaseDialogController.StringListener stringListener;
  /**
   * Drives both setCancelable in onCreateDialog and whether handleTouchDismiss does anything.
   */
  private boolean touchDismissEnabled;
  private BaseDialogController.SerializableListener valueListener;
  private BaseDialogController.ViewCreatedListener viewCreatedListener;
  private Runnable dismissListener;
  private ViewGroup wrapperView;

  public BaseDialogController(ViewGroup container, int layoutId, int containerId)
  {
    this(container, layoutId, containerId, null);
  }

  /**
   * layoutId is the layout to inflate, and containerId is the id of the container inside the
   * wrapper that receives it. A non-null tagPrefix replaces the class name as the tag prefix.
   */
  public BaseDialogController(ViewGroup container, int layoutId, int containerId, String tagPrefix)
  {
    this.touchDismissEnabled = false;
    this.controllerListener = new NoOpControllerListener();
    this.simpleName = getClass().getSimpleName();
    this.customTag = tagPrefix;
    this.layoutResId = layoutId;
    this.containerView = container;
    // An existing wrapper inside the container is reused, so controllers sharing one container
    // share one wrapper.
    ViewGroup existingWrapper = (ViewGroup)container.findViewById(ResourceIds.dialogWrapper);
    this.wrapperView = existingWrapper;
    if (existingWrapper == null)
      this.wrapperView = ((ViewGroup)LayoutInflater.from(container.getContext()).inflate(LayoutIds.dialogWrapper, container));
    this.contentContainer = ((ViewGroup)this.wrapperView.findViewById(containerId));
    // Any other container is emptied first; the shared dialogContainer keeps its children, and the
    // new layout is added beside them.
    if (containerId != ResourceIds.dialogContainer)
      this.contentContainer.removeAllViews();
    if (ResourceIds.dialogContainer == containerId)
    {
      // Inflated unattached so the layout's own root becomes dialogView before it is added.
      this.dialogView = ((ViewGroup)LayoutInflater.from(container.getContext()).inflate(layoutId, this.contentContainer, false));
      this.contentContainer.addView(this.dialogView);
    }
    else
    {
      // Inflating with attachment returns the root, so here dialogView is contentContainer itself,
      // not the layout's root view.
      this.dialogView = ((ViewGroup)LayoutInflater.from(container.getContext()).inflate(layoutId, this.contentContainer));
    }
    this.arguments = new Bundle();
  }

  /**
   * Dismisses every tracked ProgressDialog found in paramFragmentManager and drops its tag; other
   * tags, and progress tags whose fragment is not found, stay in the list.
   */
  public static void dismissAllProgress(FragmentManager paramFragmentManager)
  {
    if (openDialogTags.isEmpty())
      return;
    for (int i = -1 + openDialogTags.size(); i >= 0; --i)
    {
      String openTag = openDialogTags.get(i);
      Fragment localFragment = paramFragmentManager.findFragmentByTag(openTag);
      if (!(localFragment instanceof ProgressDialog))
        continue;
      logger.debug("force dismissAllowingStateLoss(ProgressDialogController): {}", openTag);
      ((DialogFragment)localFragment).dismissAllowingStateLoss();
      openDialogTags.remove(i);
    }
  }

  /**
   * True when a tag belongs to a CameraReconnectDialogController whose getDialog() dialog is showing. It
   * is also true for a ConfirmDialog that is showing and has a close request. Progress dialogs and
   * all other types never count.
   */
  public static boolean isShowingOtherDialog(FragmentManager paramFragmentManager)
  {
    if (openDialogTags.isEmpty())
      return false;
    for (int i = -1 + openDialogTags.size(); i >= 0; --i)
    {
      String openTag = openDialogTags.get(i);
      Fragment localFragment = paramFragmentManager.findFragmentByTag(openTag);
      logger.debug("isShowingDialogExceptProgress: {}, {}", openTag, localFragment);
      if (localFragment instanceof ProgressDialog)
        continue;
      // Text for the log line below only; it becomes the showing state when a dialog exists.
      Object dialogShowing = "null";
      if (localFragment instanceof CameraReconnectDialogController)
      {
        Dialog localDialog1 = ((DialogFragment)localFragment).getDialog();
        logger.debug("isShowingDialogExceptProgress: {}, {}", localFragment,
            localDialog1 != null ? Boolean.valueOf(localDialog1.isShowing()) : "null");
        if ((localDialog1 != null) && (localDialog1.isShowing()))
          return true;
      }
      if (localFragment instanceof ConfirmDialog)
      {
        ConfirmDialog confirmDialog = (ConfirmDialog)localFragment;
        Dialog localDialog = ((DialogFragment)localFragment).getDialog();
        if (localDialog != null)
          dialogShowing = Boolean.valueOf(localDialog.isShowing());
        logger.debug("isShowingDialogExceptProgress: {}, {}, {}", localFragment, dialogShowing, Boolean.valueOf(confirmDialog.isCloseRequested()));
        if ((localDialog != null) && (localDialog.isShowing()) && (confirmDialog.isCloseRequested()))
          return true;
      }
    }
    return false;
  }

  /**
   * Delivers onPositiveClick, the callback that postCancelled posts.
   */
  private void notifyDismissed()
  {
    this.controllerListener.onPositiveClick(this);
  }

  /**
   * responseListener must be set, since it is called without a null check.
   */
  private void onResponse(HttpResponseData paramHttpResponseData)
  {
    this.responseListener.onResponse(paramHttpResponseData);
  }

  /**
   * Re-adds the same ProgressDialog instance under its old tag, so its dialog is shown again after
   * the one just added; does nothing without a FragmentManager.
   */
  private void showProgressOnTop(ProgressDialog progressDialog, String progressTag)
  {
    FragmentManager localFragmentManager = this.fragmentManager;
    if (localFragmentManager != null)
    {
      FragmentTransaction localTransaction = localFragmentManager.beginTransaction();
      localTransaction.add(progressDialog, progressTag);
      localTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Each setter stores one listener and returns this, so calls can be chained before showDialog.
   */
  public BaseDialogController setActionListener(BaseDialogController.ActionListener paramActionListener)
  {
    this.actionListener = paramActionListener;
    return this;
  }

  public BaseDialogController setControllerListener(BaseDialogController.ControllerListener paramControllerListener)
  {
    this.controllerListener = paramControllerListener;
    return this;
  }

  public BaseDialogController setDialogListener(BaseDialogController.DialogListener paramDialogListener)
  {
    this.dialogListener = paramDialogListener;
    return this;
  }

  /**
   * Without a FragmentManager, showDialog adds no fragment and tracks no tag, and dismissDialog
   * only clears the views.
   */
  public BaseDialogController setFragmentManager(FragmentManager paramFragmentManager)
  {
    this.fragmentManager = paramFragmentManager;
    return this;
  }

  public BaseDialogController setResponseListener(BaseDialogController.ResponseListener paramResponseListener)
  {
    this.responseListener = paramResponseListener;
    return this;
  }

  public BaseDialogController setStringListener(BaseDialogController.StringListener paramStringListener)
  {
    this.stringListener = paramStringListener;
    return this;
  }

  public BaseDialogController setValueListener(BaseDialogController.SerializableListener paramSerializableListener)
  {
    this.valueListener = paramSerializableListener;
    return this;
  }

  public BaseDialogController setViewCreatedListener(BaseDialogController.ViewCreatedListener paramViewCreatedListener)
  {
    this.viewCreatedListener = paramViewCreatedListener;
    return this;
  }

  /**
   * paramRunnable runs each time the dialog is dismissed, after the other callbacks were posted.
   */
  public BaseDialogController setOnDismissListener(Runnable paramRunnable)
  {
    this.dismissListener = paramRunnable;
    return this;
  }

  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    super.onDismiss(paramDialogInterface);
    if (this.dismissListener != null)
      this.dismissListener.run();
  }

  /**
   * An INVISIBLE container still counts as visible here.
   */
  public boolean isContainerVisible()
  {
    return this.containerView.getVisibility() != View.GONE;
  }

  /**
   * Compares against the layout id this controller inflated, so it is false for any other id
   * whatever the container state.
   */
  protected boolean isShowingLayout(int paramInt)
  {
    if (this.layoutResId != paramInt)
      return false;
    return isContainerVisible();
  }

  /**
   * True while this controller's layout is shown in a container that is not GONE.
   */
  public boolean isShowing()
  {
    return isShowingLayout(this.layoutResId);
  }

  /**
   * Hides the shown dialog window, if there is one, without dismissing the fragment.
   */
  protected void hideDialog()
  {
    Dialog localDialog = getDialog();
    if (localDialog != null)
      localDialog.hide();
  }

  /**
   * Example: tags [P1] give false even if P1 is a ProgressDialog, because a single entry is never
   * checked; [P1, A2] with P1 a ProgressDialog give true. The result is also false when no
   * FragmentManager is set.
   */
  protected boolean isShowingProgress()
  {
    if ((!openDialogTags.isEmpty()) && (openDialogTags.size() != 1))
    {
      if (this.fragmentManager != null)
        for (int j = -1 + openDialogTags.size(); j >= 0; --j)
        {
          String openTag = openDialogTags.get(j);
          if (!(this.fragmentManager.findFragmentByTag(openTag) instanceof ProgressDialog))
            continue;
          logger.debug("[{{}] isShowingProgress: true(tag: {})", this.simpleName, openTag);
          return true;
        }
      logger.debug("[{{}] isShowingProgress: false", this.simpleName);
      return false;
    }
    logger.debug("[{{}] isShowingProgress: false", this.simpleName);
    return false;
  }

  /**
   * True while this controller's tag is still in the shared list; any dismiss walk or
   * dismissAllProgress that removes it makes this false.
   */
  protected boolean isTagShowing()
  {
    return openDialogTags.contains(this.tag);
  }

  /**
   * Call before the dialog is created, since onCreateDialog reads the flag for setCancelable.
   */
  public BaseDialogController enableTouchDismiss()
  {
    this.touchDismissEnabled = true;
    return this;
  }

  /**
   * Hook run by the task that handleTouchDismiss posts, before onCancel.
   */
  protected void onDismissing()
  {
  }

  /**
   * Hook run from onCreateView before the view-created listener; subclasses log from views found
   * in onCreateDialog.
   */
  protected void onPrepareContent()
  {
  }

  /**
   * Returns this after making the container INVISIBLE; the dialog window comes from the fragment
   * transaction, which commitAllowingStateLoss schedules rather than runs at once.
   */
  public BaseDialogController showDialog()
  {
    String className = getClass().getSimpleName();
    StringBuilder localStringBuilder = new StringBuilder();
    if (this.customTag != null)
      localStringBuilder.append(this.customTag);
    else
      localStringBuilder.append(className);
    // Example: a GroupErrorDialog with no prefix and hashCode 12345 gets the tag
    // "GroupErrorDialog12345".
    this.tag = localStringBuilder.append(hashCode()).toString();
    logger.debug("[{}] show(tag: {})", className, this.tag);
    if (this.fragmentManager != null)
    {
      // A camera reconnect dialog first dismisses every tracked dialog whose fragment is found,
      // progress ones included; tags with no fragment found stay listed.
      if ((this instanceof CameraReconnectDialogController) && (openDialogTags.size() > 0))
      {
        for (int i = -1 + openDialogTags.size(); i >= 0; --i)
        {
          String openTag = openDialogTags.get(i);
          Fragment localFragment = this.fragmentManager.findFragmentByTag(openTag);
          if (localFragment != null)
          {
            logger.debug("[{}] show other {} dialog dismissAllowingStateLoss", className, openTag);
            ((DialogFragment)localFragment).dismissAllowingStateLoss();
            openDialogTags.remove(i);
          }
        }
      }
      // The tag is listed before the commit takes effect, so findFragmentByTag may still return
      // null for it; dismissDialog's one-time retry for progress dialogs covers that case.
      openDialogTags.add(this.tag);
      FragmentTransaction localTransaction = this.fragmentManager.beginTransaction();
      localTransaction.add(this, this.tag);
      localTransaction.commitAllowingStateLoss();
      int j = openDialogTags.size();
      // Worked case: tags [P1, A2] with P1 a ProgressDialog, then B3 is shown. The list becomes
      // [P1, A2, B3], the walk starts at A2, finds P1, dismisses it, posts its re-add and moves
      // its tag last, giving [A2, B3, P1]. Only the nearest progress dialog below is considered,
      // because of the break.
      if ((!(this instanceof ProgressDialog)) && (openDialogTags.size() > 1))
      {
        // Re-add the nearest progress dialog below this one so it stays on top
        String movedTag = "";
        // j -= 2 starts the walk at the second newest entry, skipping this controller's own tag.
        for (j -= 2; j >= 0; --j)
        {
          String openTag = openDialogTags.get(j);
          Fragment localFragment = this.fragmentManager.findFragmentByTag(openTag);
          if (!(localFragment instanceof ProgressDialog))
            continue;
          if (!topProgressPending)
          {
            topProgressPending = true;
            logger.debug("[{}] show(tag: {}) --> ProgressDialog: {} -> top", className, this.tag, openTag);
            final ProgressDialog localProgressDialog = (ProgressDialog)localFragment;
            localProgressDialog.dismissAllowingStateLoss();
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
              public void run()
              {
                BaseDialogController.this.showProgressOnTop(localProgressDialog, openTag);
              }
            });
            movedTag = openTag;
          }
          else
          {
            logger.warn("[{}] ignore: Already {} show top requesting ...", className, openTag);
          }
          break;
        }
        // movedTag stays empty when no progress dialog was found or the move was skipped, leaving
        // the order unchanged.
        if (!movedTag.isEmpty())
        {
          openDialogTags.remove(movedTag);
          openDialogTags.add(movedTag);
        }
      }
    }
    this.containerView.setTag(this);
    // INVISIBLE rather than GONE, so isContainerVisible and isShowing report true from here on.
    this.contentContainer.setVisibility(View.INVISIBLE);
    this.containerView.setVisibility(View.INVISIBLE);
    return this;
  }

  /**
   * Posted to the main looper, so the listener runs after the caller returns, for example after a
   * click handler has dismissed the dialog; actionListener must be set before the task runs.
   */
  protected final void dispatchActionFirst()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.actionListener.onFirst(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts actionListener.onSecond the same way; actionListener must be set.
   */
  protected final void dispatchActionSecond()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.actionListener.onSecond(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts actionListener.onThird the same way; actionListener must be set.
   */
  protected final void dispatchActionThird()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.actionListener.onThird(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts controllerListener.onNegativeClick (the negative or cancel button). Uses
   * controllerListener, which defaults to the no-op listener.
   */
  protected final void dispatchConfirm()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.controllerListener.onNegativeClick(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts dialogListener.onFirst to the main looper; dialogListener has no default, so it must be
   * set first.
   */
  protected final void dispatchDialogFirst()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.dialogListener.onFirst(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts dialogListener.onSecond the same way; dialogListener must be set.
   */
  protected final void dispatchDialogSecond()
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.dialogListener.onSecond(BaseDialogController.this);
      }
    };
    localHandler.post(task);
  }

  /**
   * paramString is captured and handed to stringListener later on the main looper; stringListener
   * must be set.
   */
  protected final void dispatchString(final String paramString)
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.stringListener.onStringResult(BaseDialogController.this, paramString);
      }
    };
    localHandler.post(task);
  }

  /**
   * Posts valueListener.onValue with paramSerializable to the main looper; valueListener must be
   * set.
   */
  protected final void dispatchValue(Serializable paramSerializable)
  {
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable task = new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.valueListener.onValue(BaseDialogController.this, paramSerializable);
      }
    };
    localHandler.post(task);
  }

  /**
   * Every dismiss call on a controller goes through dismissDialog(false), never the this-tag-only form.
   */
  @Override
  public void dismiss()
  {
    dismissDialog(false);
  }

  /**
   * Same as dismiss: closes every tracked dialog of this controller's kind.
   */
  public void dismissDialog()
  {
    dismissDialog(false);
  }

  /**
   * onlyMe true limits the walk to this controller's own tag. Otherwise one call closes every
   * tracked dialog of the same kind: progress dialogs close all progress dialogs, reconnect
   * dialogs close all reconnect dialogs, and other controllers close all controllers of neither
   * kind. Example: tags [P1, A2, B3] with P1 a ProgressDialog; A2.dismissDialog(false) dismisses
   * B3 and A2 and leaves [P1].
   */
  public void dismissDialog(boolean onlyMe)
  {
    String className = getClass().getSimpleName();
    // A dialog whose tag is not listed (an empty list, or a progress re-added to the top after
    // its tag was dropped) is not reached by the walk below, so the superclass dismisses it. One
    // shown without a fragment manager was never added, so only the cleanup below runs.
    if (!openDialogTags.contains(this.tag))
    {
      logger.debug("[{}] dismiss", className);
      if (this.fragmentManager != null)
        super.dismissAllowingStateLoss();
    }
    else
    {
      logger.debug("[{}] dismiss(tag: {}, onlyMe: {})", className, this.tag, Boolean.valueOf(onlyMe));
      boolean isProgress = this instanceof ProgressDialog;
      boolean isReconnect = this instanceof CameraReconnectDialogController;
      if (this.fragmentManager != null)
      {
        // i is the newest index; the walk runs backwards so that remove(j) leaves lower indices in
        // place.
        int i = -1 + openDialogTags.size();
        for (int j = i; j >= 0; --j)
        {
          String openTag = openDialogTags.get(j);
          if ((onlyMe) && (!this.tag.equals(openTag)))
            continue;
          Fragment localFragment = this.fragmentManager.findFragmentByTag(openTag);
          // Applies only to the newest entry and only while readyCheckPending holds. The posted
          // retry calls dismiss, which passes false, so the retry is not limited to this tag.
          if ((isProgress) && (localFragment == null) && (this.readyCheckPending) && (j == i))
          {
            // The progress dialog is not attached yet; retry once on the main looper
            this.readyCheckPending = false;
            logger.warn("[{}] not ready ProgressDialog", className);
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
              public void run()
              {
                BaseDialogController.this.dismiss();
              }
            });
            return;
          }
          // A tag whose fragment is missing or of another kind is skipped and stays listed.
          if (isProgress)
          {
            if ((localFragment instanceof ProgressDialog))
            {
              logger.debug("dismissAllowingStateLoss(ProgressDialogController): {}", openTag);
              ((DialogFragment)localFragment).dismissAllowingStateLoss();
              openDialogTags.remove(j);
            }
          }
          else if (isReconnect)
          {
            if ((localFragment instanceof CameraReconnectDialogController))
            {
              logger.debug("dismissAllowingStateLoss(CameraReconnectDialogController): {}", openTag);
              ((DialogFragment)localFragment).dismissAllowingStateLoss();
              openDialogTags.remove(j);
            }
          }
          else if (((localFragment instanceof BaseDialogController)) && (!(localFragment instanceof ProgressDialog)) && (!(localFragment instanceof CameraReconnectDialogController)))
          {
            logger.debug("dismissAllowingStateLoss(DialogController): {}", openTag);
            ((DialogFragment)localFragment).dismissAllowingStateLoss();
            openDialogTags.remove(j);
          }
        }
      }
    }
    // Runs on every path except the posted retry, so the container drops its link to this
    // controller.
    this.containerView.setTag(null);
    // A ProgressDialog keeps its views while dialogView's tag is a non-empty Map, and never sets
    // containerView to GONE; the tag must be null or a Map, or the cast throws.
    if (this instanceof ProgressDialog)
    {
      Map localMap = (Map)this.dialogView.getTag();
      if ((localMap != null) && (localMap.size() != 0))
        return;
      this.dialogView.setTag(null);
      this.dialogView.removeAllViews();
      this.contentContainer.removeAllViews();
      this.contentContainer.setVisibility(View.GONE);
      return;
    }
    // Other dialogs clear their content and hide the whole container.
    this.dialogView.removeAllViews();
    this.contentContainer.removeAllViews();
    this.contentContainer.setVisibility(View.GONE);
    this.containerView.setVisibility(View.GONE);
  }

  /**
   * getActivity() must be non-null, or requireNonNull throws. The dialog shows the same layout id the
   * constructor inflated into the container. setCancelable gets the touch-dismiss flag as it is now, so
   * enableTouchDismiss only takes effect here if called first.
   */
  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    FragmentActivity localActivity = getActivity();
    Objects.requireNonNull(localActivity);
    Dialog localDialog = new Dialog(localActivity);
    localDialog.setContentView(this.layoutResId);
    setCancelable(this.touchDismissEnabled);
    return localDialog;
  }

  /**
   * Has an effect only once set as a view's touch listener; a finger lift calls
   * handleTouchDismiss.
   */
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Every event is consumed, whatever its action.
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
      handleTouchDismiss();
    return true;
  }

  /**
   * Posts controllerListener.onPositiveClick (the positive or OK button) to the main looper.
   */
  protected final void postCancelled()
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.notifyDismissed();
      }
    });
  }

  /**
   * The response is captured now and given to responseListener on the main looper;
   * responseListener must be set.
   */
  protected final void postResponse(final HttpResponseData paramHttpResponseData)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        BaseDialogController.this.onResponse(paramHttpResponseData);
      }
    });
  }

  /**
   * onPrepareContent and the view-created listener run before the superclass creates the view;
   * subclasses here read views that onCreateDialog looked up.
   */
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    onPrepareContent();
    if (this.viewCreatedListener != null)
      this.viewCreatedListener.onViewCreated();
    return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }

  /**
   * Does nothing unless enableTouchDismiss was called. dismiss below runs before the posted
   * onDismissing and onCancel.
   */
  public final void handleTouchDismiss()
  {
    if (this.touchDismissEnabled)
    {
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          BaseDialogController.this.onDismissing();
          BaseDialogController.this.controllerListener.onCancel(BaseDialogController.this);
        }
      });
      dismiss();
    }
  }

  /**
   * onNegativeClick comes from dispatchConfirm, onPositiveClick from postCancelled and onCancel
   * from handleTouchDismiss.
   */
  public static abstract interface ControllerListener
  {
    public abstract void onNegativeClick(BaseDialogController paramBaseDialogController);

    public abstract void onPositiveClick(BaseDialogController paramBaseDialogController);

    public abstract void onCancel(BaseDialogController paramBaseDialogController);
  }

  /**
   * Called through dispatchDialogFirst and dispatchDialogSecond.
   */
  public static abstract interface DialogListener
  {
    public abstract void onFirst(BaseDialogController paramBaseDialogController);

    public abstract void onSecond(BaseDialogController paramBaseDialogController);
  }

  /**
   * Called through dispatchActionFirst, dispatchActionSecond and dispatchActionThird.
   */
  public static abstract interface ActionListener
  {
    public abstract void onFirst(BaseDialogController paramBaseDialogController);

    public abstract void onSecond(BaseDialogController paramBaseDialogController);

    public abstract void onThird(BaseDialogController paramBaseDialogController);
  }

  /**
   * Called from onCreateView after onPrepareContent, when set.
   */
  public static abstract interface ViewCreatedListener
  {
    public abstract void onViewCreated();
  }

  /**
   * Called through postResponse.
   */
  public static abstract interface ResponseListener
  {
    public abstract void onResponse(HttpResponseData paramHttpResponseData);
  }

  /**
   * Called through dispatchString.
   */
  public static abstract interface StringListener
  {
    public abstract void onStringResult(BaseDialogController paramBaseDialogController, String paramString);
  }

  /**
   * Called through dispatchValue.
   */
  public static abstract interface SerializableListener
  {
    public abstract void onValue(BaseDialogController paramBaseDialogController, Serializable paramSerializable);
  }
}
