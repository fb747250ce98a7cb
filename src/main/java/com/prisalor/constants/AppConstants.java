package com.prisalor.constants;
/* SKELETON: replaced by the owner of this package. */
public interface AppConstants { }
