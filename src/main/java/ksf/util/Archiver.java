/*
 * Wraps an in-memory archive so callers can list its entries, read their sizes and extract them as
 * byte arrays or streams, dispatching on the archive type chosen at construction. Only the PKZIP
 * type is backed by a ZipArchive. LHA and JAR fail in the constructor, and any other type code
 * gives an object whose queries return null or 0. Construct first, then call getEntry, getSize,
 * uncompress or uncompressStream, and finally call dispose to close the ZipArchive.
 */
package ksf.util;

import java.io.DataInputStream;
import java.io.InputStream;

public class Archiver {
    public static final int PKZIP = 1;
    public static final int LHA = 2;
    public static final int JAR = 3;

    /**
     * Set after the switch, so an unrecognised type is still stored and every later method falls
     * to its default branch.
     */
    int archiveType;
    /**
     * Only non-null after a PKZIP construction; dispose closes it and resets it to null.
     */
    ZipArchive zarc;

    /**
     * コンストラクタ
     */
    public Archiver(int type, byte[] srcData) throws Exception {
        switch (type) {
            case PKZIP:
                zarc = new ZipArchive(srcData);
                break;
            case LHA:
            case JAR:
                // LHA and JAR are rejected here, so no instance is ever created for them; this
                // message is the exception text callers see.
                throw new Exception("すんませんが現在はPKZIPのみ対応です");
            default:
                break;
        }
        archiveType = type;
    }

    /**
     * エントリアイテム一覧
     */
    public String[] getEntry() {
        switch (archiveType) {
            case PKZIP:
                return zarc.entries();
            case LHA:
            case JAR:
            default:
                break;
        }
        // Reached for any non-PKZIP type, so callers must handle null.
        return null;
    }

    /**
     * サイズ取得（byte）
     */
    public long getSize(String entryName) {
        switch (archiveType) {
            case PKZIP:
                return zarc.getSize(entryName);
            case LHA:
            case JAR:
            default:
                break;
        }
        // Non-PKZIP types report zero bytes.
        return 0L;
    }

    /**
     * エントリアイテムを取り出す
     */
    public byte[] uncompress(String entryName) {
        byte[] ret = null;
        switch (archiveType) {
            case PKZIP: {
                InputStream is = null;
                try {
                    is = zarc.getInputStream(entryName);
                    // The buffer is sized from the entry's reported length, cast to int; readFully
                    // then blocks until exactly that many bytes arrive, or throws if the stream
                    // ends first.
                    ret = new byte[(int) getSize(entryName)];
                    new DataInputStream(is).readFully(ret);
                } catch (Exception e) {
                    // Any failure, such as a missing entry or a short stream, is printed and
                    // turned into a null result instead of being thrown.
                    e.printStackTrace();
                    ret = null;
                } finally {
                    // The stream is closed whether or not the read succeeded, so the caller only
                    // receives the copied bytes.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        is = null;
                    }
                }
            }
            break;
            case LHA:
            case JAR:
            default:
                break;
        }
        return ret;
    }

    /**
     * エントリアイテムを取り出し、InputStream化する
     */
    public InputStream uncompressStream(String entryName) {
        InputStream ret = null;
        switch (archiveType) {
            // Unlike uncompress, the stream is returned open and the caller must close it; a
            // lookup failure is printed and yields null.
            case PKZIP: {
                InputStream is = null;
                try {
                    is = zarc.getInputStream(entryName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ret = is;
            }
            break;
            case LHA:
            case JAR:
            default:
                break;
        }
        return ret;
    }

    public void dispose() {
        // Only PKZIP holds a resource, and the null check lets dispose be called more than once.
        switch (archiveType) {
            case PKZIP:
                if (zarc != null) {
                    zarc.close();
                    zarc = null;
                }
                break;
            default:
                break;
        }
    }
}
