/*
 * Stand-in for Branch's BranchError (outside code no registry serves); the stand-in never fails.
 */
package io.branch.referral;

public class BranchError {

    public String getMessage() {
        return "";
    }
}
