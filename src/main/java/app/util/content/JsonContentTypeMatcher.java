/*
 * Singleton content-type matcher. It accepts a type when g holds for the b() of the shared
 * ContentType.Application.a value. Otherwise, the text of i() must pass application.a and end with
 * "+json", compared case-insensitively.
 */
package app.util.content;

import app.media.metadata.ContentType;
import io.ktor.http.ContentTypeMatcher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class JsonContentTypeMatcher implements ContentTypeMatcher {
   public static final JsonContentTypeMatcher instance = new JsonContentTypeMatcher();

   private JsonContentTypeMatcher() {
   }

   @Override
   public boolean a(ContentType contentType) {
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      ContentType.Application application = ContentType.Application.a;
      if (contentType.g(application.b())) {
         return true;
      } else {
         String value = contentType.i().toString();
         return application.a(value) && StringsKt.endsWith(value, "+json", true);
      }
   }
}
