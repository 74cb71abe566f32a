/*
 * Implements the admin flags by passing every getter and setter straight to the shared Config
 * singleton, so each read reflects whatever Config holds and each setter changes state seen by
 * every other Config user. The class keeps no state of its own.
 */
package com.melrivel.config;

import com.google.inject.Inject;

public class ConfigBasedAdminPreferenceProvider implements AdminPreferenceProvider {

    /**
     * Guice calls this no-argument constructor; it does no work because all state lives in Config.
     */
    @Inject
    public ConfigBasedAdminPreferenceProvider() {

    }

    @Override
    public boolean isTemplateAdmin() {
        return Config.Instance().isTemplateAdmin();
    }

    @Override
    public void setTemplateAdmin(boolean templateAdmin) {
        Config.Instance().setTemplateAdmin(templateAdmin);
    }

    @Override
    public boolean isMechanicalAdmin() {
        return Config.Instance().isMechanicalAdmin();
    }

    @Override
    public void setMechanicalAdmin(boolean mechAdmin) {
        Config.Instance().setMechanicalAdmin(mechAdmin);
    }

    @Override
    public void setProgramAdmin(boolean programAdmin) {
        Config.Instance().setProgramAdmin(programAdmin);
    }

    @Override
    public boolean isProgramAdmin() {
        return Config.Instance().isProgramAdmin();
    }

    @Override
    public boolean isWorkPlanAdmin() {
        return Config.Instance().isWorkPlanAdmin();
    }

    @Override
    public void setWorkPlanAdmin(boolean workPlanAdmin) {
        Config.Instance().setWorkPlanAdmin(workPlanAdmin);
    }

    @Override
    public boolean isFlatpatternEditorAdmin() {
        return Config.Instance().isFlatpatternEditorAdmin();
    }

    @Override
    public void setFlatpatternEditorAdmin(boolean flatpatternEditorAdmin) {
        Config.Instance().setFlatpatternEditorAdmin(flatpatternEditorAdmin);
    }
}
