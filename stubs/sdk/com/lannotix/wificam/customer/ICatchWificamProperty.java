/* Stand-in for the Wi-Fi camera SDK's ICatchWificamProperty (the SDK is native and not served by any registry): the
   stand-in Camera's settings by property code (white balance, light frequency, video size, firmware version). */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchInvalidArgumentException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;

import java.util.ArrayList;
import java.util.List;

public class ICatchWificamProperty {

    private final ICatchWificamSession session;

    ICatchWificamProperty(ICatchWificamSession session) {
        this.session = session;
    }

    public List<Integer> getSupportedProperties() throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            List<Integer> properties = new ArrayList<Integer>(Camera.values.keySet());
            properties.addAll(Camera.strings.keySet());
            return properties;
        }
    }

    public int getCurrentPropertyValue(int property) throws IchInvalidSessionException, IchInvalidArgumentException {
        session.check();
        synchronized (Camera.class) {
            Integer value = Camera.values.get(property);
            if (value == null) {
                throw new IchInvalidArgumentException();
            }
            return value;
        }
    }

    public List<Integer> getSupportedPropertyValues(int property) throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            List<Integer> values = Camera.supportedValues.get(property);
            return values == null ? new ArrayList<Integer>() : new ArrayList<Integer>(values);
        }
    }

    public String getCurrentStringPropertyValue(int property) throws IchInvalidSessionException,
            IchInvalidArgumentException {
        session.check();
        synchronized (Camera.class) {
            String value = Camera.strings.get(property);
            if (value == null) {
                throw new IchInvalidArgumentException();
            }
            return value;
        }
    }

    public List<String> getSupportedStringPropertyValues(int property) throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            List<String> values = Camera.supportedStrings.get(property);
            return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
        }
    }

    public boolean setStringPropertyValue(int property, String value) throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            List<String> values = Camera.supportedStrings.get(property);
            if (values == null || !values.contains(value) || property == Camera.FIRMWARE_VERSION) {
                return false;
            }
            Camera.strings.put(property, value);
            return true;
        }
    }
}
