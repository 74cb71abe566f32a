/*
 * Declares get/set access to five admin flags, plus default helpers built only on the abstract
 * getters that combine flags or run a callback gated on one flag.
 */
package com.melrivel.config;

public interface AdminPreferenceProvider {
    public boolean isTemplateAdmin();
    public void setTemplateAdmin(boolean templateAdmin);
    public boolean isMechanicalAdmin();
    public void setMechanicalAdmin(boolean mechAdmin);

    /**
     * True when either the mechanical or the program flag is set, even if the other is false.
     */
    default boolean isCompanyUser() {
        return isMechanicalAdmin() || isProgramAdmin();
    }

    public void setProgramAdmin(boolean programAdmin);
    public boolean isProgramAdmin();

    /**
     * Runs r on the calling thread only when the program flag is set; otherwise r is ignored.
     */
    default void ifProgramAdmin(Runnable r) {
        if (this.isProgramAdmin()) {
            r.run();
        }
    }
    default void ifMechanicalAdmin(Runnable r) {
        if (this.isMechanicalAdmin()) {
            r.run();
        }
    }

    public boolean isWorkPlanAdmin();
    public void setWorkPlanAdmin(boolean workPlanAdmin);
    public boolean isFlatpatternEditorAdmin();
    public void setFlatpatternEditorAdmin(boolean flatpatternEditorAdmin);
}
