/*
 * Revisionable object that also carries a settable numeric file version.
 */
package com.melrivel.things;

import com.melrivel.formula.revisions.Revisionable;

public interface IsExportable extends Revisionable{
	double getFileVersion();
	void setFileVersion(double f);
}
