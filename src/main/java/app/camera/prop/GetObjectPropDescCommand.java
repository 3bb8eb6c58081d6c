/*
 * Builds GetObjectPropDesc transactions through a singleton Companion whose create packs a
 * property code and an object format code into the request parameters, then hands them with the
 * NoDataOrDataInPhase phase to Transaction.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import ptp.DataPhase;
import ptp.OperationCode;
import ptp.protocol.ObjectFormatCode;

/**
 * GetObjectPropDesc コマンド。
 * ターゲットデバイスからオプジェクトプロパティの記述を要求するコマンド。
 */
public final class GetObjectPropDescCommand extends Transaction {

	//
	// companion
	//

	/**
	 * Companion Object.
	 */
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		/**
		 * GetObjectPropDescCommand を起動するオペレーションオブジェクトを作成して戻す。
		 *
		 * @param objectProp プロパティ対象。
		 * @param objectFormatCode オブジェクトフォーマット。
		 * @param callback オペレーションの完了を受け取るコールバック。
		 * @return コマンドを表す新しいインスタンス。
		 */
		public final GetObjectPropDescCommand create(ObjectPropertyCode objectProp,
													 ObjectFormatCode objectFormatCode,
													 OperationCallback callback) {

			// Parameter order is property code first, format code second; a null argument throws
			// NullPointerException when its getCode is called, before any Transaction is built.
			return new GetObjectPropDescCommand(
					new int[] {objectProp.getCode(), objectFormatCode.getCode()},
					callback);
		}
	}

	//
	// コンストラクタ
	//

	public GetObjectPropDescCommand(int[] parameters, OperationCallback callback) {
		super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropDesc, parameters, callback);
	}
}
