/*
 * IOException subtype adding no message, state or behaviour.
 */
package com.velsabex.protocol.base64;

import java.io.IOException;

public class CEStreamExhausted extends
IOException
{
private static final long serialVersionUID = 1L;

}
