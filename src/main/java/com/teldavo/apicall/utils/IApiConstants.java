package com.teldavo.apicall.utils;

/**
 * Constants of the web-service calls.
 */
public interface IApiConstants {
    enum ProgressBarType {DEFAULT, CUSTOM, PROGRESS_HUD}
}
