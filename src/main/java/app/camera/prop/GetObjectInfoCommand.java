/*
 * Builds a GetObjectInfo transaction for one object handle; create logs the handle verbosely, then
 * wraps it as the single request parameter, and the private constructor fixes the operation code
 * and the NoDataOrDataInPhase phase.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import app.util.Logger2;
import ptp.DataPhase;
import ptp.OperationCode;

/**
 * 指定したオブジェクトの Object Info を取得する。
 */
public class GetObjectInfoCommand extends Transaction {

	/**
	 * GetObjectInfoCommand を起動するオペレーションオブジェクトを作成して返す。
	 * @param objectHandle 取得対象のオブジェクトハンドル。
	 * @param callback オペレーションの完了を受け取るコールバック。
	 * @return コマンドを表す新しいインスタンス。
	 */
	public static GetObjectInfoCommand create(int objectHandle, OperationCallback callback) {
		Logger2.verboseArgs(objectHandle);
		return new GetObjectInfoCommand(new int[] {objectHandle}, callback);
	}

	private GetObjectInfoCommand(int[] parameters, OperationCallback callback) {
		super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectInfo, parameters, callback);
	}
}
