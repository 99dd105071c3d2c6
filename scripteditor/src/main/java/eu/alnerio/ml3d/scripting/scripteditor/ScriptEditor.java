/*
 * Widget combining a language selector, load, save and run buttons, and a plain-text, monospaced,
 * non-wrapping editor. The selected language decides two things: which syntax highlighter the UI
 * manager attaches to the editor document, and which interpreter the script manager creates when
 * run is pressed. Load and save go through Qt file dialogs and plain Java file IO, and report
 * failures in message boxes.
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSyntaxHighlighter;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ScriptEditor extends QWidget
{
	private QTextEdit textViewer;
	private QComboBox language = new QComboBox(this);
	private QPushButton loadButton;
	private QPushButton saveButton;
	private QPushButton runButton;
	
	
	// constructor
	public ScriptEditor(QWidget parent)
	{
		super(parent);
		
		List<String> languages = State.getInstance().getScriptManager().getLanguages();
		for (int i=0; i<languages.size(); i++)
			language.addItem(languages.get(i));
		// With no scripting languages available, the selector and the run button are disabled,
		// since there is no language name to pass to the interpreter lookup.
		if (languages.size() == 0)
			language.setEnabled(false);
		language.setEditable(false);
		language.currentIndexChanged.connect(this, "languageChanged()");
		
		loadButton = new QPushButton(this);
		loadButton.setText("load");
		loadButton.clicked.connect(this, "loadScript()");
		saveButton = new QPushButton(this);
		saveButton.setText("save");
		saveButton.clicked.connect(this, "saveScript()");
		runButton = new QPushButton(this);
		runButton.setText("run");
		runButton.clicked.connect(this, "runScript()");
		if (languages.size() == 0)
			runButton.setEnabled(false);
		
	    QFont font = new QFont();
	    font.setFamily("Courier");
	    font.setFixedPitch(true);
	    font.setPointSize(10);
	    
		textViewer = new QTextEdit(this);
		textViewer.setAcceptRichText(false);
		textViewer.setLineWrapMode(QTextEdit.LineWrapMode.NoWrap);
	    textViewer.setFont(font);
	    
	    QVBoxLayout layout = new QVBoxLayout();
	    QHBoxLayout menuLayout = new QHBoxLayout();
	    menuLayout.addWidget(language);
	    menuLayout.addWidget(loadButton);
	    menuLayout.addWidget(saveButton);
	    menuLayout.addWidget(runButton);
	    layout.addLayout(menuLayout);
	    // Stretch factor 1 gives the editor all spare vertical space; the empty flag array means
	    // no alignment.
	    layout.addWidget(textViewer, 1, new Qt.AlignmentFlag[0]);
	    setLayout(layout);
	    
	    // Attach a highlighter for the initially selected language.
	    setSyntaxHighlighter();
	}
	
	
	
	// private functions
	private void setSyntaxHighlighter()
	{
		// When the UI manager has no highlighter for the selected language, the method returns and
		// the document keeps whatever highlighting it had.
		String languagename = language.itemText(language.currentIndex());
		QSyntaxHighlighter sh = State.getInstance().getUIManager().getSyntaxHighlighter(languagename);
		if (sh==null)
			return;
		sh.setDocument(textViewer.document());
	}
	
	
	
	// slots
	public void languageChanged()
	{
		setSyntaxHighlighter();
	}
	
	public void loadScript()
	{
		String fileName = QFileDialog.getOpenFileName(window(), "Open Script");
		// An empty name means the dialog was cancelled.
		if (fileName.equals(""))
			return;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
		{
			String text = "";
			String line;
			// Each line gets a trailing newline, so a file holding "a\r\nb" with no final newline
			// loads as "a\nb\n".
			while ((line = reader.readLine()) != null)
				text += line+"\n";
			// When reading throws, the try statement closes the reader.
			reader.close();
			// Clearing first makes the insert replace the whole text instead of adding at the
			// cursor.
			textViewer.clear();
			textViewer.textCursor().insertText(text);
			setSyntaxHighlighter();
		}
		catch (FileNotFoundException e)
		{
			// This handler for a subclass of IOException must come before the IOException handler;
			// both show the same message.
			e.printStackTrace();
			QMessageBox.critical(this, "Load script failed", "The script file could not be opened. Reason: "+e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			QMessageBox.critical(this, "Load script failed", "The script file could not be opened. Reason: "+e.getMessage());
		}
	}
	
	
	
	public void saveScript()
	{
		String fileName = QFileDialog.getSaveFileName(window(), "Save Script");
		if (fileName.equals(""))
			return;
		
		// FileWriter creates or overwrites the file and writes the editor's plain text in the
		// platform default encoding.
		try (FileWriter writer = new FileWriter(fileName))
		{
			writer.write(textViewer.toPlainText(), 0, textViewer.toPlainText().length());
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			QMessageBox.critical(this, "Save script failed", "The script could not be saved. Reason: "+e.getMessage());
		}
	}
	
	public void runScript()
	{
		try
		{
			String languagename = language.itemText(language.currentIndex());
			// An interpreter is requested from the script manager on each run, using the selected
			// language name; any exception from it or from the script is shown in the exception
			// dialog.
			State.getInstance().getScriptManager().createInterpreter(languagename).runText(textViewer.toPlainText());
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}
}
