/*
 * Format exception for XML, replacing the generic format message with an XML-specific string
 * resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * XML格式异常
 */
public class XMLFormatException extends FormatException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_invalid_xml_format);
    }
}
