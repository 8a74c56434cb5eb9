/*
 * Contract that FileLocker calls while holding a file's lock, in three argument forms.
 */
package com.garnelor;

import java.io.File;

/**
 * 文件处理接口,由FileLocker在文件锁定期间调用
 *
 * @see FileLocker
 */
public interface FileOperation
{
    void handle(String fileName);

    void handleFile(File file, int msg);

    void handleWithData(String fileName, Object data);
}
