package com.zalmevel.ningb.core.io;

import java.io.File;
import java.io.IOException;

/**
 * Anything that can be resolved to a File; resolution may fail with IOException.
 */
public interface Resource {

    /**
     * Return a <i>File</i> handle for this resource.
     * @throws java.io.IOException in case of resolution failure
     */
    public File getFile() throws IOException;

}
