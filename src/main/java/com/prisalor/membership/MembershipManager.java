package com.prisalor.membership;
/* SKELETON: replaced by the owner of this package. */
public class MembershipManager {
    public static MembershipManager getInstance() { return new MembershipManager(); }
    public boolean isActive() { return false; }
    public String getUsername() { return null; }
    public int getType() { return 0; }
}
