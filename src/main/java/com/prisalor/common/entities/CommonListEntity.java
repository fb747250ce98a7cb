package com.prisalor.common.entities;

import java.io.Serializable;

/**
 * Base of the entities that the app's list screens show.
 */
public class CommonListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
