package biz.cyridor.client.view;

/**
 * ButtonType is a type of buttons with different style views for them
 */
public enum ButtonType {

    /**
     * type of category button
     */
    CATEGORY_BUTTON("Button.Left"),
    
    /**
     * type of menu button (appears at the top)
     */
    MENU_BUTTON("Button.Top"),
    
    /**
     * type of content type button (appears at the bottom)
     */
    CONTENT_TYPE_BUTTON("Button.Down"),
    
    /**
     * type of image button
     */
    IMAGE_BUTTON("Button.Picture"),

    /**
     * type of text button
     */
    TEXT_BUTTON("Button.Letter"),

    /**
     * type of theme button
     */
    THEME_BUTTON("Button.Theme");
    
    /**
     * default style name for the button
     */
    private final String defaultStyleName;

    /**
      * a constructor setting style name
      * @param styleName style name for this instance
      */
    private ButtonType(String styleName) {
        // Each constant's style name is fixed at declaration and never changes at run time.
        this.defaultStyleName = styleName;
    }

    /**
     * returns style name for button
     * @return default style name for the button
     */
    public String getDefaultStyleName() {
        // Always returns the non-null name given in the constant's declaration, for example
        // "Button.Picture" for IMAGE_BUTTON.
        return defaultStyleName;
    }
}
