/*
 * Holds one title-bar button description that the left and right button handlers fill from JSON
 * and pass to the native bridge.
 */
package app.bridge;

public class BarItem {
    /**
     * Every field starts as null and stays null unless a handler sets it.
     */
    private String text;
    private String icon;
    private String type;
    private String onClick;

    /**
     * Same strings as the JSON keys RightButtonHandler reads for text and icon.
     */
    public static final String KEY_TEXT = "text";
    public static final String KEY_ICON = "icon";

    public BarItem() {
    }

    public String getIcon() {
        return icon;
    }

    public String getOnClick() {
        return onClick;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
