package com.garnelor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 在整个进程空间内，提供文件并发的访问处理
 * 
 * @see FileOperation
 */
public final class FileLocker
{

    /**
     * 空对象，供共享文件的互斥访问
     */
    private static final Object lock = new Object();

    /**
     * 获取指定路径的文件互斥锁
     * 
     * @param path
     *            文件路径
     * @return 锁对象
     */
    private static FileLock acquire(String path)
    {

        // Opens the file in "rw" mode, then blocks in channel.lock() until the OS grants an
        // exclusive lock on the whole file. On any IOException it returns null, and callers then
        // skip their work.
        FileChannel channel = null;
        try
        {
            channel = new RandomAccessFile(path, "rw").getChannel();
            return channel.lock();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // On failure the channel, if one was opened, is closed here because no FileLock carries it
        // back to the caller.
        if (null != channel)
        {
            try
            {
                channel.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * <p>
     * <b>说明</b>
     * </p>
     * 提供对指定文件的并发处理(独占式)，适用于需由操作系统来完成锁定动作，进程终止后锁会自动消失<br/>
     * 
     * <p>
     * <b>实现逻辑</b>
     * </p>
     * 1、同一进程内互斥；<br/>
     * 2、不同进程间互斥 (操作系统来完成锁定动作，进程终止后锁会自动消失)；<br/>
     * 
     * @param file
     *            需要处理的指定文件
     * @param operation
     *            处理接口
     * @see FileOperation#handle(String)
     * 
     */
    public final void runLocked(File file, FileOperation operation)
    {
        // A missing file is skipped and the operation is never called. The check also keeps "rw"
        // mode from creating the file.
        if (!file.exists())
        {
            return;
        }

        // This monitor, shared by every FileLocker, orders callers in this process. The OS lock
        // alone only keeps other processes out. A second overlapping lock from the same JVM would
        // make channel.lock() throw instead of wait.
        synchronized (lock)
        {
            FileLock fl = acquire(file.getAbsolutePath());
            if (fl != null)
            {
                try
                {
                    // Only the file name, not the full path, reaches the operation. Anything it
                    // throws is printed and swallowed.
                    operation.handle(file.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        // Release the lock, then close the channel. This is in finally, so the OS
                        // lock is dropped even when the operation throws.
                        fl.release();
                        fl.channel().close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * <p>
     * <b>说明</b>
     * </p>
     * 提供对指定文件的并发处理(独占式)，适用于需由操作系统来完成锁定动作，进程终止后锁会自动消失<br/>
     * 
     * <p>
     * <b>实现逻辑</b>
     * </p>
     * 1、同一进程内互斥；<br/>
     * 2、不同进程间互斥 (操作系统来完成锁定动作，进程终止后锁会自动消失)；<br/>
     * 
     * @param file
     *            需要处理的指定文件
     * @param operation
     *            处理接口
     * @param msg
     *            数据
     */
    public final void runLocked(File file, FileOperation operation, int msg)
    {
        if (!file.exists())
        {
            return;
        }

        synchronized (lock)
        {
            FileLock fl = acquire(file.getAbsolutePath());
            if (fl != null)
            {
                try
                {
                    // This overload passes the File itself, plus msg, to handleFile.
                    operation.handleFile(file, msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        fl.release();
                        fl.channel().close();
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * <p>
     * <b>说明</b>
     * </p>
     * 提供对指定文件的并发处理(独占式)，适用于需由操作系统来完成锁定动作，进程终止后锁会自动消失<br/>
     * 
     * <p>
     * <b>实现逻辑</b>
     * </p>
     * 1、同一进程内互斥；<br/>
     * 2、不同进程间互斥 (操作系统来完成锁定动作，进程终止后锁会自动消失)；<br/>
     * 
     * @param file
     *            需要处理的指定文件
     * @param operation
     *            处理接口
     * @param msg
     *            数据
     * 
     */
    public final void runLockedWithObject(File file, FileOperation operation, Object msg)
    {
        if (!file.exists())
        {
            return;
        }

        synchronized (lock)
        {
            FileLock fl = acquire(file.getAbsolutePath());
            if (fl != null)
            {
                try
                {
                    // Passes the file name and msg; the locking steps match runLocked.
                    operation.handleWithData(file.getName(), msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        fl.release();
                        fl.channel().close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * <p>
     * <b>说明</b>
     * </p>
     * 提供对指定文件的并发处理(独占式)，适用于需由操作系统来完成锁定动作，进程终止后锁会自动消失<br/>
     * 
     * <p>
     * <b>实现逻辑</b>
     * </p>
     * 1、同一进程内互斥；<br/>
     * 2、不同进程间互斥 (操作系统来完成锁定动作，进程终止后锁会自动消失)；<br/>
     * 
     * @param path
     *            需要处理的指定文件
     * @param operation
     *            处理接口
     * @see FileOperation#handle(String)
     * 
     */
    public final void runLockedByPath(String path, FileOperation operation)
    {
        // Unlike the File overloads, the lock is taken on the path exactly as given, whether
        // relative or absolute.
        File file = new File(path);
        if (!file.exists())
        {
            return;
        }

        synchronized (lock)
        {
            FileLock fl = acquire(path);
            if (fl != null)
            {
                try
                {
                    operation.handle(file.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        fl.release();
                        fl.channel().close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
