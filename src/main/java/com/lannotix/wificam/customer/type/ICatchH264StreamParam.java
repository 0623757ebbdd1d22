/*
 * H264 stream parameters whose command-line string names only the codec.
 */
package com.lannotix.wificam.customer.type;

public class ICatchH264StreamParam implements ICatchStreamParam{
	@Override
	public String getCmdLineParam(){
		// Delegates to toString, so both return "CODEC=H264;".
		return toString();
	}
	
	@Override
	public String toString(){
		return "CODEC=H264;";
	}

	@Override
	public int getVideoWidth() {
		
		return 0;
	}

	@Override
	public int getVideoHeight() {
	
		return 0;
	}
}
