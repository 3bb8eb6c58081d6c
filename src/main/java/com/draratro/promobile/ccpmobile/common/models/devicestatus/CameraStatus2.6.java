package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class CameraStatus2 {
  @Getter
  @Setter
  @ToString
  @EqualsAndHashCode
  public abstract static class CameraStatus2Base {
    /**
     * New statuses start unlocked.
     */
    private boolean locked = false;
  }

  public enum GainBaseValue {
    High,
    Low;

    /**
     * Matches the constant name exactly and case-sensitively, so "high" does not match High.
     * Returns null for unknown or null input instead of throwing.
     */
    public static GainBaseValue parse(String value) {
      for (GainBaseValue gainBaseValue : values()) {
        if (gainBaseValue.toString().equals(value)) {
          return gainBaseValue;
        }
      }

      return null;
    }
  }

  @EqualsAndHashCode(callSuper = true)
  @Data
  public static class CameraStatus2GainValue extends CameraStatus2ValueBase {
    private long value;
    private List<Long> valueList;

    public CameraStatus2GainValue(CameraStatus2GainValue gainValue) {
      value = gainValue.getValue();
      valueList = new ArrayList<>();
      // Copies the elements into a fresh list so the copy never shares its list with the source. A
      // null source list throws here.
      valueList.addAll(gainValue.getValueList());

      setEnable(gainValue.isEnable());
      setLocked(gainValue.isLocked());
    }

    public CameraStatus2GainValue() {
      value = 0;
      valueList = new ArrayList<>();
    }
  }

  public enum GainType {ISO, dB}

  @Getter
  @Setter
  @ToString
  @EqualsAndHashCode(callSuper = true)
  public static class CameraStatus2GainType extends CameraStatus2Base {
    private GainType type;

    public CameraStatus2GainType(CameraStatus2GainType gainType) {
      type = gainType.getType();
      setLocked(gainType.isLocked());
    }

    public CameraStatus2GainType() {
      type = GainType.dB;
    }
  }

  @ToString
  @EqualsAndHashCode(callSuper = true)
  public static class CameraStatus2GainIsoValue extends CameraStatus2Base {
    private CameraStatus2GainValue isoNumValue;
    private CameraStatus2GainValue isoCurrentNumValue;

    @Override
    public boolean isLocked() {
      return isoNumValue.isLocked();
    }

    public CameraStatus2GainValue getIsoNumValue() {
      return isoNumValue;
    }

    public CameraStatus2GainValue getIsoCurrentNumValue() {
      return isoCurrentNumValue;
    }

    public void setIsoNumValue(CameraStatus2GainValue isoNumValue) {
      this.isoNumValue = isoNumValue;
    }

    public void setIsoCurrentNumValue(CameraStatus2GainValue isoCurrentNumValue) {
      this.isoCurrentNumValue = isoCurrentNumValue;
    }

    public CameraStatus2GainIsoValue(CameraStatus2GainIsoValue isoValue) {
      // Each nested value is copied through its copy constructor, so the copy shares no nested
      // value objects with the source.
      isoNumValue = new CameraStatus2GainValue(isoValue.getIsoNumValue());
      isoCurrentNumValue = new CameraStatus2GainValue(isoValue.getIsoCurrentNumValue());
      // The copied lock comes from the source's isoNumValue, because isLocked() is overridden to
      // read it, not from the source's own locked field.
      setLocked(isoValue.isLocked());
    }

    public CameraStatus2GainIsoValue() {
      isoNumValue = new CameraStatus2GainValue();
      isoCurrentNumValue = new CameraStatus2GainValue();
    }
  }

  @ToString
  @EqualsAndHashCode(callSuper = true)
  public static class CameraStatus2GainDbValue extends CameraStatus2GainValue {
    private CameraStatus2GainValue dBNumValue;
    private CameraStatus2GainValue dBCurrentNumValue;

    @Override
    public boolean isLocked() {
      return dBNumValue.isLocked();
    }

    public CameraStatus2GainValue getDBNumValue() {
      return dBNumValue;
    }

    public CameraStatus2GainValue getDBCurrentNumValue() {
      return dBCurrentNumValue;
    }

    public void setDBNumValue(CameraStatus2GainValue dBNumValue) {
      this.dBNumValue = dBNumValue;
    }

    public void setDBCurrentNumValue(CameraStatus2GainValue dBCurrentNumValue) {
      this.dBCurrentNumValue = dBCurrentNumValue;
    }

    /**
     * Only the two nested values and the lock are copied; the inherited value and valueList keep
     * the no-argument super constructor's values, 0 and an empty list.
     */
    public CameraStatus2GainDbValue(CameraStatus2GainDbValue dBValue) {
      dBNumValue = new CameraStatus2GainValue(dBValue.getDBNumValue());
      dBCurrentNumValue = new CameraStatus2GainValue(dBValue.getDBCurrentNumValue());
      setLocked(dBValue.isLocked());
    }

    public CameraStatus2GainDbValue() {
      dBNumValue = new CameraStatus2GainValue();
      dBCurrentNumValue = new CameraStatus2GainValue();
    }
  }


  public enum GainMode {Auto, Manual, Cinema}

  @Getter
  @Setter
  @ToString
  @EqualsAndHashCode(callSuper = true)
  public static class CameraStatus2GainMode extends CameraStatus2Base {
    private GainMode mode;

    public CameraStatus2GainMode(CameraStatus2GainMode gainMode) {
      mode = gainMode.getMode();
      setLocked(gainMode.isLocked());
    }

    public CameraStatus2GainMode() {
      mode = GainMode.Auto;
    }
  }


  @EqualsAndHashCode(callSuper = true)
  @Data
  public static class CameraStatus2WhiteBalanceValue extends CameraStatus2Base {
    private CameraStatus2ColorTemperature temperature;
    private CameraStatus2Tint tint;
    private boolean isAuto;

    public boolean isAuto() {
      return isAuto;
    }

    public CameraStatus2WhiteBalanceValue(CameraStatus2WhiteBalanceValue whiteBalanceValue) {
      // The nested temperature and tint are copied through their copy constructors, so they are
      // not shared with the source.
      temperature = new CameraStatus2ColorTemperature(whiteBalanceValue.getTemperature());
      tint = new CameraStatus2Tint(whiteBalanceValue.getTint());
      isAuto = whiteBalanceValue.isAuto();
      setLocked(whiteBalanceValue.isLocked());
    }

    public CameraStatus2WhiteBalanceValue() {
      temperature = new CameraStatus2ColorTemperature();
      tint = new CameraStatus2Tint();
      isAuto = false;
    }
  }

  @EqualsAndHashCode(callSuper = true)
  @Data
  public static class CameraStatus2Tint extends CameraStatus2ValueBase {
    private long value;
    private Pair<Long, Long> valueMinMax;

    public CameraStatus2Tint(CameraStatus2Tint tint) {
      this.value = tint.getValue();
      // Builds a new Pair from the source's bounds, so the copy holds its own Pair object.
      this.valueMinMax = new Pair<>(tint.getValueMinMax().first, tint.getValueMinMax().second);

      setEnable(tint.isEnable());
      setLocked(tint.isLocked());
    }

    public CameraStatus2Tint() {
      this.value = 0;
      // The default range is -1 to 1 until a real range is set.
      this.valueMinMax = new Pair<>(-1l, 1l);
    }
  }

  @EqualsAndHashCode(callSuper = true)
  @Data
  public static class CameraStatus2ColorTemperature extends CameraStatus2ValueBase {
    private long value;
    private Pair<Long, Long> valueMinMax;

    public CameraStatus2ColorTemperature(CameraStatus2ColorTemperature colorTemp) {
      this.value = colorTemp.getValue();
      this.valueMinMax = new Pair<>(colorTemp.getValueMinMax().first, colorTemp.getValueMinMax().second);

      setEnable(colorTemp.isEnable());
      setLocked(colorTemp.isLocked());
    }

    public CameraStatus2ColorTemperature() {
      this.value = 0;
      // The default range is -1 to 1 until a real range is set.
      this.valueMinMax = new Pair<>(-1l, 1l);
    }
  }
}
