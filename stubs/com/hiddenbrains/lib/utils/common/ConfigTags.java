/*
 * Stand-in for the outside UI/config library's tag constants (com.hiddenbrains.lib), which no
 * registry serves: the value sources, control properties, control events, condition operators
 * and device values that the app's code names.
 */
package com.hiddenbrains.lib.utils.common;

public class ConfigTags {
    public enum SOURCE_TYPE {CURRENTPAGE, PREVIOUSPAGE, DEVICE, RESPONSE, SESSION}

    public enum PROPERTY_TYPE {VALUE, HIDDEN, TEXT_COLOR, DISABLED, SELECTED, HIGHLIGHTED, CLEAR_CANVAS}

    public enum CONTROL_EVENTS {
        LOAD, CLICK, END_EDITING, DONE_CLICKED, DATASOURCE_LOADED, VIEW_WILL_APPEAR, TABLE_SELECT_ROW,
        PICKER_DONE, ALERT_BUTTON_CLICKED, IMAGE_PICKED
    }

    public enum CONDITION_OPERATORS {IS_EQUALS, IS_NOT_EQUALS, IS_GREATER, IS_GREATER_OR_EQUALS, IS_LESS, IS_LESS_OR_EQUALS}

    /** Device values a flow's "deviceinfo" operand or a DEVICE source names. */
    public enum Device {DEVICE_CURRENT_DATE_AND_TIME, DEVICE_CURRENT_DATE, DEVICE_CURRENT_TIME, DEVICE_NETWORK_TYPE}
}
