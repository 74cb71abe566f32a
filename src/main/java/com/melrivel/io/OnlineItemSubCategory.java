/*
 * Mutable bean holding one subcategory string, which code outside the package can reach only
 * through the accessors.
 */
package com.melrivel.io;

public class OnlineItemSubCategory {

	String subCat;

	public String getSubCat() {
		return subCat;
	}

	public void setSubCat(String subCat) {
		this.subCat = subCat;
	}
	
}
