/*
 * Mutable bean holding one category string, readable directly through its public field or through
 * the accessors.
 */
package com.melrivel.io;

public class OnlineItemCategory {

	public String cat;
	
	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}
	
}
