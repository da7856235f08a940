package com.sydelix.lcm.customerserviceprovider.net;

import java.io.File;

/**
 * The file part of a multipart upload: its form name, the file name sent and the file.
 */
public class FileEntity {
    public String mName;
    public String mFileName;
    public File mFile;
}
