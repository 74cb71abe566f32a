/*
 * Contract for checking acceptance, recording newly given acceptance and fetching the policy text.
 */
package com.melrivel.io;

public interface IPrivacyPolicy
{
    public boolean isActuallyAccepted(String userEmail);
    
    public boolean isNewAccepted();
    
    public void setNewAccpeted(boolean accepted);
    
    public String getMessage();
}
