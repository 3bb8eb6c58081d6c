/*
 * Builds the GetDeviceInfo transaction, which carries no request parameters and uses the
 * NoDataOrDataInPhase data phase; the private constructor leaves create as the way to obtain one.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import ptp.DataPhase;
import ptp.OperationCode;

/**
 * GetDeviceInfo コマンド。デバイスの情報を取得する。
 */
public class GetDeviceInfoCommand extends Transaction {

	/**
	 * GetDeviceInfoCommand を起動するオペレーションオブジェクトを作成して返す。
	 * @param callback オペレーションの完了を受け取るコールバック。
	 * @return コマンドを表す新しいインスタンス。
	 */
	public static GetDeviceInfoCommand create(OperationCallback callback) {
		return new GetDeviceInfoCommand(callback);
	}

	private GetDeviceInfoCommand(OperationCallback callback) {
		super(DataPhase.NoDataOrDataInPhase, OperationCode.GetDeviceInfo, callback);
	}
}
