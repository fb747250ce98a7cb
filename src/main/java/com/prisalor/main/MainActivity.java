package com.prisalor.main;
/* SKELETON: replaced by the owner of this package. */
public class MainActivity extends com.prisalor.common.activities.CommonBackgroundFragmentActivity { }
