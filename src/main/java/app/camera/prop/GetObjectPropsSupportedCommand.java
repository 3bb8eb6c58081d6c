/*
 * Builds GetObjectPropsSupported transactions through a singleton Companion; create sends the
 * object format code as the only request parameter, and the public constructor also accepts a
 * prebuilt parameter array.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import ptp.DataPhase;
import ptp.OperationCode;
import ptp.protocol.ObjectFormatCode;

/**
 * GetObjectPropsSupported コマンド。
 * 対象のオブジェクトフォーマットでサポートされているオブジェクトプロパティの
 * LIST を要求するコマンド。
 */
public final class GetObjectPropsSupportedCommand extends Transaction {

	//
	// companion object
	//

	/**
	 * Companion Object.
	 */
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		/**
		 * GetObjectPropsSupportedCommand コマンドを起動するオペレーションオブジェクトを
		 * 作成して戻す。
		 *
		 * @param objectFormatCode オブジェクトフォーマット。
		 * @param callback オペレーションの完了を受け取るコールバック。
		 * @return コマンドを表す新しいインスタンス。
		 */
		public final GetObjectPropsSupportedCommand create(ObjectFormatCode objectFormatCode,
														   OperationCallback callback) {

			// A single-element array holding the format code; a null objectFormatCode throws
			// NullPointerException at getCode, before any Transaction is built.
			return new GetObjectPropsSupportedCommand(
					new int[] {objectFormatCode.getCode()},
					callback);
		}
	}

	//
	// コンストラクタ
	//

	public GetObjectPropsSupportedCommand(int[] parameters, OperationCallback callback) {
		super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropsSupported, parameters, callback);
	}
}
