/*
 * Checks FileLocker against a real temporary file. Recorder implements FileOperation: on each call
 * it notes the call and whether lockable can lock the file from a fresh channel, and it can then
 * hold the lock or throw. The tests cover the four runLocked forms, release after a throwing
 * operation, two lockers in one process taking turns, and a missing file that is skipped and not
 * created.
 */
package com.garnelor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileLockerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records each call, and whether the file was locked against another channel meanwhile. */
    private static final class Recorder implements FileOperation {
        final File file;
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        boolean fail;
        long holdMillis;

        Recorder(File file) {
            this.file = file;
        }

        private void record(String call) {
            // Probing from inside the operation shows whether the lock is held at that moment;
            // "locked" is the mark each test expects.
            calls.add(call + (lockable(file) ? " unlocked" : " locked"));
            // A holdMillis of 0 parks for no time; 200 parks for 200000000 ns, which keeps the
            // lock busy for the concurrency test.
            LockSupport.parkNanos(holdMillis * 1000000L);
            // Throwing after recording lets a test see both that the call happened and that the
            // lock was released afterwards.
            if (fail)
                throw new IllegalStateException("operation failed");
        }

        @Override
        public void handle(String fileName) {
            record("handle " + fileName);
        }

        @Override
        public void handleFile(File file, int msg) {
            record("handleFile " + file.getName() + " " + msg);
        }

        @Override
        public void handleWithData(String fileName, Object data) {
            record("handleWithData " + fileName + " " + data);
        }
    }

    /**
     * Opening with WRITE and no CREATE fails on a missing file, so that case also reads as not
     * lockable; a lock held elsewhere in this JVM makes tryLock throw
     * OverlappingFileLockException.
     */
    private static boolean lockable(File file) {
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            lock.release();
            return true;
        } catch (OverlappingFileLockException | IOException e) {
            return false;
        }
    }

    @Test
    public void eachFormRunsItsOperationUnderTheLockAndFreesIt() throws Exception {
        File file = folder.newFile("data.bin");
        Recorder recorder = new Recorder(file);
        FileLocker locker = new FileLocker();

        locker.runLocked(file, recorder);
        locker.runLocked(file, recorder, 7);
        locker.runLockedWithObject(file, recorder, "payload");
        locker.runLockedByPath(file.getPath(), recorder);

        // runLockedByPath ends in handle with the file name, the same as the plain form, so the
        // first and last records match.
        assertEquals(Arrays.asList("handle data.bin locked", "handleFile data.bin 7 locked",
                "handleWithData data.bin payload locked", "handle data.bin locked"), recorder.calls);
        // After all four calls the file can be locked again from another channel.
        assertTrue(lockable(file));
    }

    @Test
    public void lockIsFreedWhenTheOperationThrows() throws Exception {
        File file = folder.newFile("data.bin");
        Recorder recorder = new Recorder(file);
        recorder.fail = true;

        // The call is not wrapped in a try, so the test expects runLocked to absorb the
        // operation's exception.
        new FileLocker().runLocked(file, recorder);
        // One record shows the operation ran once, with no retry.
        assertEquals(1, recorder.calls.size());
        assertTrue(lockable(file));
    }

    @Test
    public void twoLockersInOneProcessWaitForEachOther() throws Exception {
        File file = folder.newFile("data.bin");
        Recorder recorder = new Recorder(file);
        recorder.holdMillis = 200;
        Thread first = new Thread(() -> new FileLocker().runLocked(file, recorder, 1));
        first.start();
        // Polling until the first record exists makes sure the first thread holds the lock before
        // the second locker starts.
        while (recorder.calls.isEmpty())
            Thread.sleep(5);

        // This call must wait for the first thread's release, so the records come in the order 1
        // then 2, each taken while locked.
        new FileLocker().runLocked(file, recorder, 2);
        first.join();
        assertEquals(Arrays.asList("handleFile data.bin 1 locked", "handleFile data.bin 2 locked"), recorder.calls);
    }

    @Test
    public void missingFileIsSkippedAndNotCreated() {
        File file = new File(folder.getRoot(), "missing.bin");
        Recorder recorder = new Recorder(file);
        FileLocker locker = new FileLocker();

        locker.runLocked(file, recorder);
        locker.runLocked(file, recorder, 1);
        locker.runLockedWithObject(file, recorder, null);
        locker.runLockedByPath(file.getPath(), recorder);
        // No form calls the operation for a missing file, not even the one given null data, and
        // none of them creates the file.
        assertTrue(recorder.calls.isEmpty());
        assertFalse(file.exists());
    }
}
