/*
 * Fixed-answer provider: the template, mechanical and flatpattern editor flags always read true,
 * the program and work plan flags always read false, and every setter does nothing, so no set call
 * changes a later read.
 */
package com.melrivel.config;

import com.google.inject.Inject;

public class TestBasedAdminPreferenceProvider implements AdminPreferenceProvider {

    @Inject
    public TestBasedAdminPreferenceProvider() {

    }

    @Override
    public boolean isTemplateAdmin() {
        return true;
    }

    @Override
    public void setTemplateAdmin(boolean templateAdmin) {

    }

    /**
     * With mechanical fixed at true, the inherited isCompanyUser returns true and
     * ifMechanicalAdmin runs its callback, while ifProgramAdmin never does.
     */
    @Override
    public boolean isMechanicalAdmin() {
        return true;
    }

    @Override
    public void setMechanicalAdmin(boolean mechAdmin) {

    }

    @Override
    public void setProgramAdmin(boolean programAdmin) {

    }

    @Override
    public boolean isProgramAdmin() {
        return false;
    }

    @Override
    public boolean isWorkPlanAdmin() {
        return false;
    }

    @Override
    public void setWorkPlanAdmin(boolean workPlanAdmin) {

    }

    @Override
    public boolean isFlatpatternEditorAdmin() {
        return true;
    }

    @Override
    public void setFlatpatternEditorAdmin(boolean flatpatternEditorAdmin) {

    }

}
