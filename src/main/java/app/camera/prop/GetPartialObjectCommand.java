package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import app.util.Logger2;
import ptp.DataPhase;
import ptp.OperationCode;

/**
 * 指定したオブジェクトを一部転送する。
 */
public class GetPartialObjectCommand extends Transaction {

	/**
	 * GetPartialObjectCommand を起動するオペレーションオブジェクトを作成して返す。
	 * @param objectHandle 取得対象のオブジェクト ({@link SpecialObjectHandle} を参照)
	 * @param offset 取得開始オフセット
	 * @param readSize 取得サイズ
	 * @param callback オペレーションの完了を受け取るコールバック。
	 * @return コマンドを表す新しいインスタンス。
	 */
	public static GetPartialObjectCommand create(SpecialObjectHandle objectHandle,
												 int offset,
												 int readSize,
												 OperationCallback callback) {
		// Logs the handle, offset and size before the command is built.
		Logger2.verboseArgs(objectHandle, offset, readSize);
		// Order is handle, offset, size, as the operation expects. Offset and size are byte
		// counts. Only SpecialObjectHandle codes can be passed through create.
		return new GetPartialObjectCommand(
				new int[] {objectHandle.getCode(), offset, readSize},
				callback);
	}

	private GetPartialObjectCommand(int[] parameters, OperationCallback callback)  {
		super(DataPhase.NoDataOrDataInPhase, OperationCode.GetPartialObject, parameters, callback);
	}
}
