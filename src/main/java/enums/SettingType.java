package enums;

/**
 * How a SettingTile shows and stores its preference.
 */
public enum SettingType {
    /**
     * Each constant picks both the widget a tile shows and how its value is kept.
     */
    CHECKBOX, SPINNER, SWITCH, PERMISSION
}
