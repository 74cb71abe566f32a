/*
 * A serializable set of flags and notes attached to a design: template, verified, locked, ITAR,
 * CCG, encrypted, exportable, a watermark, a classification note and how a template was modified.
 * exportToMap writes the traits into a map and importFromMap builds a new instance from such a
 * map. Keys absent from the map keep the constructor defaults. copy duplicates every field through
 * the private copy constructor.
 */
package com.melrivel.things;

import java.io.Serializable;
import java.util.Map;

public class DesignTraits implements Serializable
{
    //<editor-fold desc="Enums">

    public enum TemplateModification
    {
        /**
         * The template feature is unchanged from when it was added.
         */
        UNMODIFIED,
        /**
         * You deleted the features that were created as a template from when you added from the
         * library.
         */
        DELETED,
        /**
         * You moved the entire template as one thing without changing the dimensions or geometry
         * from what was originally added.
         */
        MOVED
    }
    //</editor-fold>

    //<editor-fold desc="Fields">
    private boolean template;
    /**
     * Starts false and is only ever changed through setVerified or import.
     */
    private boolean verified;
    private boolean locked;
    /**
     * Read and written as the "other watermark" and stored under the map key "waterMark".
     */
    private String waterMark;
    /**
     * Read and written as the design classification note and stored under the map key
     * "partClassificationNote".
     */
    private String partClassificationNote;
    private boolean itar;
    private boolean ccg;
    private boolean encrypted;
    /**
     * Defaults to true. There is no setter, so only importFromMap can change it, by writing the
     * field directly.
     */
    private boolean exportable = true;
    /**
     * Set to UNMODIFIED by the public constructor. exportToMap calls toString on it, so it must be
     * non-null when exporting.
     */
    private TemplateModification templateModification;
    //</editor-fold>

    //<editor-fold desc="Constructors">

    public DesignTraits()
    {
        this.template = false;
        this.verified = false;
        this.locked = false;
        this.templateModification = TemplateModification.UNMODIFIED;
    }

    /**
     * Copies all ten fields. Every one is a primitive, a String or an enum, so the copy shares no
     * mutable state with the original.
     */
    private DesignTraits(DesignTraits other)
    {
        this.template = other.template;
        this.verified = other.verified;
        this.locked = other.locked;
        this.templateModification = other.templateModification;
        this.waterMark = other.waterMark;
        this.partClassificationNote = other.partClassificationNote;
        this.itar = other.itar;
        this.ccg = other.ccg;
        this.encrypted = other.encrypted;
        this.exportable = other.exportable;
    }
    //</editor-fold>

    //<editor-fold desc="Properties">
    public boolean isCcg()
    {
        return ccg;
    }

    public void setCcg(boolean ccg)
    {
        this.ccg = ccg;
    }

    /**
     * An encrypted design is saved as an EPDA file.
     */
    public boolean isEncrypted()
    {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted)
    {
        this.encrypted = encrypted;
    }

    /**
     * False keeps the thing out of CAD exports unless the export asks for non-exportable things.
     */
    public boolean isExportable()
    {
        return exportable;
    }

    public boolean isItar()
    {
        return itar;
    }

    public void setItar(boolean itar)
    {
        this.itar = itar;
    }

    public boolean isTemplate()
    {
        return template;
    }

    /**
     * Returns this so calls can be chained. The same applies to setVerified and setLocked.
     */
    public DesignTraits setTemplate(boolean template)
    {
        this.template = template;
        return this;
    }

    public boolean isVerified()
    {
        return verified;
    }

    public DesignTraits setVerified(boolean verified)
    {
        this.verified = verified;
        return this;
    }

    public String getOtherWaterMark()
    {
        return waterMark;
    }

    public void setOtherWaterMark(String waterMark)
    {
        this.waterMark = waterMark;
    }

    public String getDesignClassificationNote()
    {
        return partClassificationNote;
    }

    public void setDesignClassificationNote(String partClassificationNote)
    {
        this.partClassificationNote = partClassificationNote;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public DesignTraits setLocked(boolean locked)
    {
        this.locked = locked;
        return this;
    }

    public TemplateModification getTemplateModification()
    {
        return templateModification;
    }

    public void setTemplateModification(TemplateModification templateModification)
    {
        this.templateModification = templateModification;
    }
    //</editor-fold>

    public void exportToMap(Map<String, Object> map)
    {
        // Template, verified, locked, encrypted and templateModification are always written. The
        // notes are written only when non-null, itar and ccg only when true, and exportable only
        // when false. Omitted keys therefore read back as their defaults.
        map.put("template", isTemplate());
        map.put("verified", isVerified());
        map.put("locked", isLocked());
        map.put("encrypted", isEncrypted());
        map.put("templateModification", templateModification.toString());

        if (null != getDesignClassificationNote())
        {
            map.put("partClassificationNote", getDesignClassificationNote());
        }

        if (null != getOtherWaterMark())
        {
            map.put("waterMark", getOtherWaterMark());
        }

        if (isItar())
        {
            map.put("itar", isItar());
        }

        if (isCcg())
        {
            map.put("ccg", isCcg());
        }

        if (!isExportable())
        {
            map.put("exportable", isExportable());
        }
    }

    /**
     * Accepts either Boolean or String values, because each value is turned into a string before
     * parsing. For example, "TRUE" gives true and "yes" gives false. From partClassificationNote
     * onward, keys whose value is null are skipped.
     */
    public static DesignTraits importFromMap(Map<String, Object> map)
    {
        DesignTraits traits = new DesignTraits();
        if (map.containsKey("template"))
        {
            traits.setTemplate(map.get("template").toString().equalsIgnoreCase("true"));
        }
        if (map.containsKey("verified"))
        {
            traits.setVerified(map.get("verified").toString().equalsIgnoreCase("true"));
        }
        if (map.containsKey("locked"))
        {
            traits.setLocked(map.get("locked").toString().equalsIgnoreCase("true"));
        }
        if (map.containsKey("templateModification"))
        {
            importTemplateModification(traits, map.get("templateModification"));
        }
        if (map.containsKey("partClassificationNote") && null != map.get("partClassificationNote"))
        {
            traits.setDesignClassificationNote(map.get("partClassificationNote").toString());
        }
        if (map.containsKey("waterMark") && null != map.get("waterMark"))
        {
            traits.setOtherWaterMark(map.get("waterMark").toString());
        }
        if (map.containsKey("itar") && null != map.get("itar"))
        {
            traits.setItar(Boolean.parseBoolean(map.get("itar").toString()));
        }
        if (map.containsKey("ccg") && null != map.get("ccg"))
        {
            traits.setCcg(Boolean.parseBoolean(map.get("ccg").toString()));
        }
        if (map.containsKey("encrypted") && null != map.get("encrypted"))
        {
            traits.setEncrypted(Boolean.parseBoolean(map.get("encrypted").toString()));
        }
        if (map.containsKey("exportable") && null != map.get("exportable"))
        {
            // Set on the field directly because there is no setter.
            traits.exportable = Boolean.parseBoolean(map.get("exportable").toString());
        }
        return traits;
    }

    /**
     * Accepts either the enum itself or its name. valueOf is case-sensitive and throws
     * IllegalArgumentException for an unknown name, so "moved" fails. A null value leaves the
     * current value unchanged.
     */
    private static void importTemplateModification(DesignTraits traits, Object o)
    {
        if (null != o)
        {
            if (o instanceof DesignTraits.TemplateModification)
            {
                traits.setTemplateModification((DesignTraits.TemplateModification) o);
            }
            else
            {
                String templateModString = o.toString();
                traits.setTemplateModification(DesignTraits.TemplateModification.valueOf(templateModString));
            }
        }
    }

    public DesignTraits copy()
    {
        return new DesignTraits(this);
    }
}
