/*
 * Turns key codes into characters and queues them for a consumer. pressKey and releaseKey push a
 * press (0) or release (1) action, with its character, into a 60-slot ring buffer. nextChar pops
 * one entry at a time and publishes it in pendingAction and currentChar. Digit keys yield the
 * digit itself, and other keys go through ScreenConfig.lookupChar. In raw mode a digit key instead
 * multi-taps a letter from the key map straight into text.
 */
package unnamed;

public final class KeyTextInput {
    public byte pendingAction;
    public char currentChar;
    public boolean enabled = true;
    public boolean digitsEnabled = true;
    public boolean hasPending = false;
    public StringBuffer text;
    /**
     * One character array per digit key 0-9, filled by setKeyMap; an empty array makes that key do
     * nothing in multi-tap.
     */
    private char[][] keyChars;
    /**
     * readIndex chases writeIndex round the ring; they are equal exactly when nothing is left to
     * read, which advanceReadIndex uses to clear hasPending.
     */
    private short readIndex;
    private short writeIndex;
    private byte[] actionQueue;
    private char[] charQueue;
    private boolean rawMode = false;
    private int cycleIndex = 0;
    private long lastPressTime;

    public KeyTextInput(String keyMapSpec) {
        this.setKeyMap(keyMapSpec);
    }

    public final void setKeyMap(String keyMapSpec) {
        char[][] maps = new char[10][];
        // The spec holds one line per digit key separated by '^', and a null entry gives that key
        // an empty array; lines after the tenth are not read.
        String[] lines = TextLoader.splitLines(keyMapSpec, '^');

        int i;
        for(i = 0; i < maps.length; ++i) {
            String line;
            if ((line = lines[i]) != null) {
                maps[i] = new char[line.length()];

                for(int j = 0; j < line.length(); ++j) {
                    maps[i][j] = line.charAt(j);
                }
            } else {
                maps[i] = new char[0];
            }
        }

        // Replacing the map also empties both queues and drops the multi-tap position and the text
        // target.
        this.resetQueues(maps, 60);
        this.rawMode = false;
        this.cycleIndex = 0;
        this.text = null;
    }

    private void resetQueues(char[][] keyMap, int capacity) {
        this.keyChars = keyMap;
        this.writeIndex = this.readIndex = 0;
        this.actionQueue = new byte[capacity];
        this.charQueue = new char[capacity];
        this.hasPending = false;
    }

    public final synchronized char nextChar() {
        if (!this.hasPending) {
            // '\b' doubles as the nothing-pending result, the same marker lookupChar gives for
            // unmapped keys.
            return '\b';
        } else {
            this.pendingAction = this.actionQueue[this.readIndex];
            this.currentChar = this.charQueue[this.readIndex];
            this.advanceReadIndex();
            return this.currentChar;
        }
    }

    public final synchronized void pressKey(int keyCode) {
        if (this.enabled) {
            if (this.rawMode) {
                this.enqueueKeyCode((byte)0, keyCode);
            } else {
                int digit;
                // Digit keys enqueue their own digit; other keys are queued only if lookupChar
                // maps them to something other than '\b'.
                if ((digit = this.digitValue(keyCode)) != -1) {
                    this.enqueueAction((byte)0, "0123456789".charAt(digit));
                } else {
                    char mapped;
                    if ((mapped = ScreenConfig.lookupChar(keyCode)) != '\b') {
                        this.enqueueAction((byte)0, mapped);
                    }

                }
            }
        }
    }

    public final synchronized void releaseKey(int keyCode) {
        // Releases are dropped when digitsEnabled is off or in raw mode; unlike pressKey, enabled
        // is not checked here.
        if (!this.digitsEnabled | this.rawMode) {
            return;
        }

        int digit;
        if ((digit = this.digitValue(keyCode)) != -1) {
            this.enqueueAction((byte)1, "0123456789".charAt(digit));
        } else {
            char mapped;
            if ((mapped = ScreenConfig.lookupChar(keyCode)) != '\b') {
                this.enqueueAction((byte)1, mapped);
            }
        }

    }

    /**
     * Digits are written into text by multi-tap and never queued; other mapped keys are queued as
     * presses.
     */
    private synchronized void enqueueKeyCode(byte action, int keyCode) {
        int digit;
        if ((digit = this.digitValue(keyCode)) != -1) {
            this.cycleMultiTap(digit);
        } else {
            char mapped;
            if ((mapped = ScreenConfig.lookupChar(keyCode)) != '\b') {
                this.enqueueAction((byte)0, mapped);
            }

        }
    }

    /**
     * Maps the ASCII codes of '0' to '9' (48-57) to 0-9; anything else gives -1.
     */
    private int digitValue(int keyCode) {
        switch(keyCode) {
            case 48:
                return 0;
            case 49:
                return 1;
            case 50:
                return 2;
            case 51:
                return 3;
            case 52:
                return 4;
            case 53:
                return 5;
            case 54:
                return 6;
            case 55:
                return 7;
            case 56:
                return 8;
            case 57:
                return 9;
            default:
                return -1;
        }
    }

    // Repeated presses of the same key within a second cycle through its characters
    private void cycleMultiTap(int key) {
        long now = System.currentTimeMillis();
        if (key >= 0 && key < this.keyChars.length && this.keyChars[key].length > 0) {
            // Example: with key 2 mapped to "abc", a first press appends 'a', and a second press
            // within 1000 ms deletes it and appends 'b'; a third press then wraps by the modulo
            // back to 'a'.
            if (key == this.currentChar && this.lastPressTime + 1000L > now) {
                this.deleteLast();
                this.cycleIndex = (this.cycleIndex + 1) % this.keyChars[key].length;
            } else {
                this.cycleIndex = 0;
            }

            // text must be assigned before multi-tap input, since setKeyMap sets it to null.
            this.text.append(this.keyChars[key][this.cycleIndex]);
            this.lastPressTime = now;
        }
    }

    /**
     * Does nothing when text is empty; text itself must not be null.
     */
    public final void deleteLast() {
        if (this.text.length() > 0) {
            this.text.deleteCharAt(this.text.length() - 1);
        }
    }

    private void enqueueAction(byte action, char value) {
        this.actionQueue[this.writeIndex] = action;
        this.charQueue[this.writeIndex] = value;
        ++this.writeIndex;
        // Wraps to slot 0 after the last slot, so the buffer is reused as a ring.
        if (this.writeIndex == this.charQueue.length) {
            this.writeIndex = 0;
        }

        this.hasPending = true;
    }

    private void advanceReadIndex() {
        ++this.readIndex;
        if (this.readIndex == this.charQueue.length) {
            this.readIndex = 0;
        }

        this.hasPending = this.readIndex != this.writeIndex;
    }
}
