// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

import java.util.Arrays;

/**
 * Highlights a text document line by line (its blocks) again each time its contents change, and
 * keeps the formats set, one a character; headless, nothing is drawn. A highlighter without
 * parent becomes its document's child, where it can be found.
 */
public abstract class QSyntaxHighlighter extends QObject {
    private QTextDocument document;
    private QTextCharFormat[] formats = new QTextCharFormat[0];
    private int blockStart;

    public QSyntaxHighlighter(QObject parent) {
        super(parent);
    }

    public void setDocument(QTextDocument document) {
        this.document = document;
        if (parent() == null) {
            setParent(document);
        }
        document.contentsChanged.connect(this, "rehighlight()");
        rehighlight();
    }

    /** Highlights every block of the document again. */
    public void rehighlight() {
        String text = document.toPlainText();
        formats = new QTextCharFormat[text.length()];
        Arrays.fill(formats, new QTextCharFormat());
        for (String block : text.split("\n", -1)) {
            highlightBlock(block);
            blockStart += block.length() + 1;
        }
        blockStart = 0;
    }

    /** Sets the formats of the block's text, which holds no line break. */
    protected abstract void highlightBlock(String text);

    /** Sets the format of count characters from start in the current block. */
    protected void setFormat(int start, int count, QTextCharFormat format) {
        // A span past the text throws here; Qt ignores or cuts off an out-of-range span.
        Arrays.fill(formats, blockStart + start, blockStart + start + count, format);
    }

    /** The format at a position of the current block; outside highlighting, of the document. */
    protected QTextCharFormat format(int position) {
        return formats[blockStart + position];
    }
}
