package com.melrivel.io.backups;

import java.util.Objects;

/**
 * One entry of the recovery list: the backup's file name in the backup directory and the path of
 * the design it backs up ("unsaved.pda" for one never saved). It shows as the original path.
 */
public class RecoveryListItem {

    private final String backupFile;
    private final String originalPath;

    public RecoveryListItem(String backupFile, String originalPath) {
        this.backupFile = backupFile;
        this.originalPath = originalPath;
    }

    public String getBackupFile() {
        return backupFile;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false without a separate check;
        // subclass instances can compare equal.
        if (!(o instanceof RecoveryListItem)) {
            return false;
        }
        RecoveryListItem other = (RecoveryListItem) o;
        return Objects.equals(backupFile, other.backupFile) && Objects.equals(originalPath, other.originalPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupFile, originalPath);
    }

    @Override
    public String toString() {
        // Returns originalPath, so a list that renders items by toString shows the design path
        // rather than the backup file name.
        return originalPath;
    }
}
