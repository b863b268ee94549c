package com.nornetec.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * Response of the help and support config: capture type code to label, in display order.
 */
public class CaptureConfigData {

    public Data data;

    public static class Data {
        public LinkedHashMap<String, String> capture_types;
    }
}
