/*
 * Holds fixed user-facing text as public constants and static getters: two report headers, an
 * export-control notice and three account and privacy prompts, with no state and no outside input.
 */
package com.melrivel.res;

public class Strings {
    public static final String COC_HEADER = "Certificate Of Conformance Required";
    public static final String FAI_HEADER = "First Article Inspection";

    /**
     * Plain text whose two paragraphs are split by \n, so the break only shows where newlines are
     * honored.
     */
    public static final String itarBlurb = "***ITAR*** \nThis document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR.\n" +
            "All of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed.";


    public static String getRegistrationBlurb(){
        return "By creating an account you will gain immediate access to convenient features such as instant quoting, fast and easy ordering and quick access to Acme Studio forums.";
    }

    /**
     * Repeats the closing clause of getRegistrationBlurb word for word, so a wording change to one
     * does not reach the other.
     */
    public static String getPrivacyPolicyBlurb(){
        return "By accepting, you gain immediate access to convenient features such as instant quoting, fast and easy ordering and quick access to Acme Studio forums.";
    }

    /**
     * Unlike the other strings this is HTML, wrapped in html tags with lines broken by <br>.
     */
    public static String getAcceptPrivacyPolicyBlurb(){
        return "<html><b>Agree?</b><br>(In order to gain immediate access to convenient features such as instant quoting, fast and easy ordering <br> and quick access to Acme Studio forums, you must accept our privacy policy.)</html>";
    }
}
