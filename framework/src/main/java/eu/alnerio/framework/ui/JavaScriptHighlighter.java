/*
 * Bolds JavaScript keywords in each block of text that Qt passes to highlightBlock, using one
 * shared pattern and one character format.
 */
package eu.alnerio.framework.ui;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.gui.QSyntaxHighlighter;
import com.trolltech.qt.gui.QTextCharFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Highlights the keywords of JavaScript, the script manager's "ECMAScript", in bold.
 */
public class JavaScriptHighlighter extends QSyntaxHighlighter {

    /**
     * The \b anchors leave keywords inside longer words unmarked: in "format", "for" is followed
     * by a word character, so it does not match.
     */
    private static final Pattern KEYWORD = Pattern.compile("\\b(break|case|catch|continue|debugger|default|delete|do"
            + "|else|false|finally|for|function|if|in|instanceof|new|null|return|switch|this|throw|true|try|typeof"
            + "|var|void|while|with)\\b");

    private final QTextCharFormat keywordFormat = new QTextCharFormat();

    /**
     * Creates the highlighter without parent and document.
     */
    public JavaScriptHighlighter() {
        super((QObject) null);
        // QFont.Weight.Bold
        keywordFormat.setFontWeight(75);
    }

    @Override
    protected void highlightBlock(String text) {
        Matcher matcher = KEYWORD.matcher(text);
        // Each match is formatted from its start over its length; in the block "if (x) return",
        // "if" gets start 0, length 2 and "return" start 7, length 6.
        while (matcher.find())
            setFormat(matcher.start(), matcher.end() - matcher.start(), keywordFormat);
    }
}
