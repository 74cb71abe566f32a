/*
 * Privacy policy backed by HTTP calls. Whether an email has accepted the policy, and the policy
 * text, are both fetched from server paths through HttpWriter. A local flag records newly given
 * acceptance; it is seeded from Config or a boolean, and is false with the no-argument
 * constructor.
 */
package com.melrivel.io;

import com.melrivel.config.Config;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class HttpPrivacyPolicy implements IPrivacyPolicy
{
    private boolean newAccepted;
    
    public HttpPrivacyPolicy()
    {
    }
    
    public HttpPrivacyPolicy(Config config)
    {
        this(config.isAcceptedPrivacyPolicy());
    }
    
    public HttpPrivacyPolicy(boolean accepted)
    {
        this.newAccepted = accepted;
    }
    
    @Override
    public boolean isActuallyAccepted(String userEmail)
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        String address = "/jdesigner/privacyPolicyCheck.php";
        HttpWriter.addEntry(entity, "customerEmail", userEmail);
        HttpReturn result = HttpWriter.write(entity, address, 5000);
        // Any reported error counts as not accepted. Otherwise the payload must parse as "true",
        // ignoring case; any other text counts as false.
        if (result.getErrors().isEmpty())
        {
            return Boolean.parseBoolean(result.getPayLoad());
        }
        return false;
    }

    @Override
    public String getMessage()
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        String address = "/jdesigner/reg_privacy.php";
        return HttpWriter.writeMultipart(entity, address, 5000);
    }

    @Override
    public void setNewAccpeted(boolean accepted)
    {
        this.newAccepted = accepted;
    }

    @Override
    public boolean isNewAccepted()
    {
        return newAccepted;
    }
    
}
