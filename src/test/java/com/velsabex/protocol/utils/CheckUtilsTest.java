/*
 * Checks the CheckUtils input rules at their boundaries: which lengths and characters each
 * validator accepts.
 */
package com.velsabex.protocol.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {

    @Test
    public void phoneHasElevenCharacters() {
        assertTrue(CheckUtils.isPhoneValid("13800138000"));
        // Ten digits fail, and an empty or null phone below gives false rather than throwing.
        assertFalse(CheckUtils.isPhoneValid("1380013800"));
        assertFalse(CheckUtils.isPhoneValid(""));
        assertFalse(CheckUtils.isPhoneValid(null));
    }

    @Test
    public void verifyCodeHasFourCharacters() {
        assertTrue(CheckUtils.isVerifyCodeValid("1234"));
        assertFalse(CheckUtils.isVerifyCodeValid("12345"));
    }

    @Test
    public void passwordHasSixToTwelveCharacters() {
        // Six and twelve characters pass while five and thirteen fail, so both ends of the range
        // are inclusive.
        assertTrue(CheckUtils.isPasswordValid("abc123"));
        assertTrue(CheckUtils.isPasswordValid("abcdef123456"));
        assertFalse(CheckUtils.isPasswordValid("abc12"));
        assertFalse(CheckUtils.isPasswordValid("abcdef1234567"));
    }

    @Test
    public void wifiNameAndPasswordAreLettersAndDigitsOnly() {
        assertTrue(CheckUtils.isWifiNameValid("RLcar01"));
        // The underscore makes an otherwise similar name fail. "car01" fails although it has only
        // letters and digits, so more than the character set is checked.
        assertFalse(CheckUtils.isWifiNameValid("RL_car01"));
        assertFalse(CheckUtils.isWifiNameValid("car01"));
        assertTrue(CheckUtils.isWifiPwdValid("abcd1234"));
        // Eight characters pass and seven fail.
        assertFalse(CheckUtils.isWifiPwdValid("abc1234"));
    }
}
