/*
 * Reads characters from a Reader into a circular char buffer and records each character's line and
 * column in parallel arrays, so a token's start and end positions can be looked up later.
 * beginToken pins the start of a token and readChar advances through it. readChar either replays
 * characters returned by backup or pulls new ones through fillBuffer, which reuses space before
 * the pinned token or grows the arrays through expandBuffer. getImage and getSuffix read text back
 * across the wrap point, and reInit points the same object at new input.
 */
package com.app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class SourceCharStream {

    /**
     * Index of the last character handed out; it is -1 before the first read, and readChar
     * increments it before use.
     */
    public int bufpos = -1;
    /**
     * Buffer index of the current token's first character; it is -1 while beginToken reads,
     * meaning no text is pinned.
     */
    int tokenBegin;
    public static final boolean debugStream = false;
    protected boolean prevCharIsCR = false;
    protected boolean prevCharIsLF = false;
    protected int available = 0;
    /**
     * Number of characters that backup stepped back over and that readChar replays before reading
     * new input.
     */
    protected int inBuf = 0;
    protected int tabSize = 1;
    protected boolean trackLineColumn = true;
    protected int column;
    protected int line;
    int bufsize;
    /**
     * Upper bound for the next read into the buffer; it is set below bufsize so reads cannot
     * overwrite a wrapped token.
     */
    int maxNextCharInd;
    protected Reader inputReader;
    protected char[] buffer;
    protected int[] bufline;
    protected int[] bufcolumn;

    public SourceCharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
        inputReader = dstream;
        line = startline;
        // Starts one below, so the increment in updateLineColumn gives the first character the
        // column startcolumn.
        column = startcolumn - 1;

        bufsize = buffersize;
        maxNextCharInd = buffersize;
        buffer = new char[buffersize];
        bufline = new int[buffersize];
        bufcolumn = new int[buffersize];
    }

    public void reInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
        reInit(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public char beginToken() throws IOException {
        // Marking no token during this read lets fillBuffer wrap to index 0 freely, and if the
        // read fails, fillBuffer's error path sets the start.
        tokenBegin = -1;
        char c = readChar();
        tokenBegin = bufpos;

        return c;
    }

    public void done() {
        // reInit allocates fresh arrays when it finds a null buffer, so after this the stream can
        // be read again only through reInit.
        buffer = null;
        bufline = null;
        bufcolumn = null;
    }

    protected void expandBuffer(boolean wrapAround) {
        int oldsize = bufsize;
        char[] newbuffer = new char[bufsize + 2048];
        int[] newbufline = new int[bufsize + 2048];
        int[] newbufcolumn = new int[bufsize + 2048];

        try {
            if (wrapAround) {
                // The token moves to index 0: with bufsize 4096, tokenBegin 4000 and bufpos 50,
                // slots 4000..4095 land at 0..95 and slots 0..49 at 96..145, leaving bufpos at
                // 146.
                System.arraycopy(buffer, tokenBegin, newbuffer, 0, oldsize - tokenBegin);
                System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
                buffer = newbuffer;

                System.arraycopy(bufline, tokenBegin, newbufline, 0, oldsize - tokenBegin);
                System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
                bufline = newbufline;

                System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, oldsize - tokenBegin);
                System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
                bufcolumn = newbufcolumn;

                available = bufpos += (oldsize - tokenBegin);
            } else {
                System.arraycopy(buffer, tokenBegin, newbuffer, 0, oldsize - tokenBegin);
                buffer = newbuffer;

                System.arraycopy(bufline, tokenBegin, newbufline, 0, oldsize - tokenBegin);
                bufline = newbufline;

                System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, oldsize - tokenBegin);
                bufcolumn = newbufcolumn;

                available = bufpos -= tokenBegin;
            }
        } catch (Throwable t) {
            throw new Error(t.getMessage());
        }

        maxNextCharInd = bufsize += 2048;
        tokenBegin = 0;
    }

    protected void fillBuffer() throws IOException {
        // Space is reclaimed only once the reader has filled everything up to the current limit.
        if (available == maxNextCharInd) {
            if (available == bufsize) {
                // With more than 2048 free slots before the token, reading wraps and stops at the
                // token: tokenBegin 3000 allows reads into 0..2999.
                if (tokenBegin > 2048) {
                    bufpos = available = 0;
                    maxNextCharInd = tokenBegin;
                } else if (tokenBegin < 0) {
                    bufpos = available = 0;
                } else {
                    expandBuffer(false);
                }
            } else if (maxNextCharInd > tokenBegin) {
                // The token starts below the limit, so the slots up to the end of the buffer are
                // free to fill.
                maxNextCharInd = bufsize;
            } else if ((tokenBegin - maxNextCharInd) < 2048) {
                // Fewer than 2048 free slots remain before the wrapped token, so the buffer grows.
                expandBuffer(true);
            } else {
                maxNextCharInd = tokenBegin;
            }
        }

        try {
            int i;
            // Reads at most up to maxNextCharInd; a result of -1 means end of input, which closes
            // the reader and surfaces as an IOException.
            if ((i = inputReader.read(buffer, available, maxNextCharInd - available)) == -1) {
                inputReader.close();
                throw new IOException();
            } else {
                available += i;
            }
        } catch (IOException e) {
            // Undoes readChar's increment, and backup(0) turns an index of -1 into bufsize - 1, so
            // the stream stays on the last character read.
            --bufpos;
            backup(0);
            if (tokenBegin == -1) tokenBegin = bufpos;
            throw e;
        }
    }

    public char[] getSuffix(int len) {
        char[] ret = new char[len];

        // With bufsize 10, bufpos 1 and len 4, the else branch copies slots 8 and 9 and then slots
        // 0 and 1.
        if ((bufpos + 1) >= len) {
            System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
        } else {
            System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
            System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
        }

        return ret;
    }

    public String getImage() {
        if (bufpos >= tokenBegin) {
            // Token text runs from tokenBegin to bufpos inclusive; the else branch joins the tail
            // of a wrapped token to its head.
            return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
        } else {
            return new String(buffer, tokenBegin, bufsize - tokenBegin) +
                    new String(buffer, 0, bufpos + 1);
        }
    }

    public void reInit(InputStream dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, int startline, int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    public void reInit(InputStream dstream, String encoding) throws UnsupportedEncodingException {
        reInit(dstream, encoding, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, String encoding, int startline, int startcolumn) throws UnsupportedEncodingException {
        reInit(dstream, encoding, startline, startcolumn, 4096);
    }

    public void reInit(InputStream dstream, String encoding, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
        reInit((encoding == null) ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public void reInit(Reader dstream, int startline, int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    public void reInit(Reader dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public void reInit(Reader dstream, int startline, int startcolumn, int buffersize) {
        inputReader = dstream;
        line = startline;
        column = startcolumn - 1;

        // Arrays are reused when the size matches, and only the indexes and line-break flags are
        // reset.
        if (buffer == null || buffersize != buffer.length) {
            bufsize = buffersize;
            maxNextCharInd = bufsize;
            bufline = new int[buffersize];
            bufcolumn = new int[buffersize];
            buffer = new char[buffersize];
        }
        prevCharIsLF = prevCharIsCR = false;
        tokenBegin = inBuf = available = 0;
        bufpos = -1;
    }

    protected void updateLineColumn(char c) {
        column++;

        // A line break is counted on the character after it, which then gets column 1.
        if (prevCharIsLF) {
            prevCharIsLF = false;
            line = line + 1;
            column = 1;
        } else if (prevCharIsCR) {
            prevCharIsCR = false;
            // CR followed by LF counts as one break: the LF only sets the flag, and the line
            // advances on the next character.
            if (c == '\n') {
                prevCharIsLF = true;
            } else {
                line = line + 1;
                column = 1;
            }
        }

        switch (c) {
            case '\r':
                prevCharIsCR = true;
                break;
            case '\n':
                prevCharIsLF = true;
                break;
            case '\t':
                column--;
                // Jumps to the next tab stop: with tabSize 4, a tab that follows a character at
                // column 2 is recorded at column 4.
                column += (tabSize - (column % tabSize));
                break;
            default:
                break;
        }

        // Positions are stored per slot, so backed-up characters keep theirs when they are
        // replayed.
        bufline[bufpos] = line;
        bufcolumn[bufpos] = column;
    }

    public void backup(int amount) {
        inBuf += amount;
        // Stepping back past index 0 wraps: bufpos 1 with amount 3 becomes 4094 when bufsize is
        // 4096.
        if ((bufpos -= amount) < 0)
            bufpos += bufsize;
    }

    /**
     * Rewrites the recorded positions of the current token so it starts at newLine and newCol,
     * including any backed-up characters after bufpos.
     */
    public void computeTokenPositions(int newLine, int newCol) {
        int len, start = tokenBegin, steps = 0;

        if (bufpos >= tokenBegin)
            len = bufpos - tokenBegin + inBuf + 1;
        else
            len = bufsize - tokenBegin + bufpos + 1 + inBuf;

        int index = 0, nextIndex, colDiff = 0, nextColDiff;

        // shift the leading characters that share the token's first line
        while (steps < len &&
                bufline[index = start % bufsize] == bufline[nextIndex = ++start % bufsize]) {
            bufline[index] = newLine;
            // Keeps the original gaps between columns: columns 5, 6, 7 with newCol 1 become 1, 2,
            // 3.
            nextColDiff = colDiff + bufcolumn[nextIndex] - bufcolumn[index];
            bufcolumn[index] = newCol + colDiff;
            colDiff = nextColDiff;
            ++steps;
        }

        // After the first line change, later characters get line numbers that rise by one at each
        // original change, and their columns are left as they were.
        if (steps < len) {
            bufline[index] = newLine++;
            bufcolumn[index] = newCol + colDiff;
            while (steps++ < len) {
                if (bufline[index = start % bufsize] != bufline[++start % bufsize])
                    bufline[index] = newLine++;
                else
                    bufline[index] = newLine;
            }
        }

        // The stream's current position becomes that of the last character processed.
        line = bufline[index];
        column = bufcolumn[index];
    }


    public int getBeginColumn() {
        return bufcolumn[tokenBegin];
    }


    /**
     * Returns the same value as getEndLine, as getColumn does for getEndColumn.
     */
    @Deprecated
    public int getLine() {
        return bufline[bufpos];
    }


    @Deprecated
    public int getColumn() {
        return bufcolumn[bufpos];
    }

    public int getBeginLine() {
        return bufline[tokenBegin];
    }

    public int getEndColumn() {
        return bufcolumn[bufpos];

    }

    public int getEndLine() {
        return bufline[bufpos];
    }

    boolean isTrackLineColumn() {
        return trackLineColumn;
    }

    public int getTabSize() {
        return tabSize;
    }


    public char readChar() throws IOException {
        // Replayed characters skip updateLineColumn, since their positions were recorded when they
        // were first read.
        if (inBuf > 0) {
            --inBuf;

            if (++bufpos == bufsize)
                bufpos = 0;

            return buffer[bufpos];
        }

        // Reaching the end of the filled region triggers a refill before the slot is read.
        if (++bufpos >= available)
            fillBuffer();

        char c = buffer[bufpos];

        updateLineColumn(c);
        return c;
    }

    void setTrackLineColumn(boolean trackLineColumn) {
        this.trackLineColumn = trackLineColumn;
    }


    public void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    public SourceCharStream(Reader dstream, int startline, int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }


    public SourceCharStream(Reader dstream) {
        this(dstream, 1, 1, 4096);
    }


    public SourceCharStream(InputStream dstream, String encoding, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
        // A null encoding falls back to InputStreamReader's platform default charset.
        this((encoding == null) ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public SourceCharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
        this(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public SourceCharStream(InputStream dstream, String encoding, int startline, int startcolumn) throws UnsupportedEncodingException {
        this(dstream, encoding, startline, startcolumn, 4096);
    }


    public SourceCharStream(InputStream dstream, int startline, int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }


    public SourceCharStream(InputStream dstream, String encoding) throws UnsupportedEncodingException {
        this(dstream, encoding, 1, 1, 4096);
    }


    public SourceCharStream(InputStream dstream) {
        this(dstream, 1, 1, 4096);
    }

}
