package app.brivenex;

import androidx.room.ProvidedTypeConverter;
import androidx.room.TypeConverter;

import app.camera.ConnectionMethod;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;
import camera.CameraModel;

/**
 * Stores the enum columns of the camera table as their constant names. NULL reads back as null,
 * and null is written as NULL.
 */
@ProvidedTypeConverter
public class CameraConverter {
    /**
     * The instance handed to the database builder; CameraDaoImpl looks it up by class.
     */
    public static CameraConverter converter() {
        return new CameraConverter();
    }

    @TypeConverter
    public String clipAutoTransferToString(AutoTransferMode mode) {
        return mode == null ? null : mode.name();
    }

    @TypeConverter
    public AutoTransferMode stringToClipAutoTransfer(String value) {
        return value == null ? null : AutoTransferMode.valueOf(value);
    }

    @TypeConverter
    public String uploadClipTypeToString(ProxySettingType type) {
        return type == null ? null : type.name();
    }

    @TypeConverter
    public ProxySettingType stringToUploadClipType(String value) {
        return value == null ? null : ProxySettingType.valueOf(value);
    }

    @TypeConverter
    public String cameraModelToString(CameraModel model) {
        return model == null ? null : model.name();
    }

    @TypeConverter
    public CameraModel stringToCameraModel(String value) {
        return value == null ? null : CameraModel.valueOf(value);
    }

    @TypeConverter
    public String cameraConnTypeToString(ConnectionMethod method) {
        return method == null ? null : method.name();
    }

    @TypeConverter
    public ConnectionMethod stringToCameraConnType(String value) {
        return value == null ? null : ConnectionMethod.valueOf(value);
    }
}
