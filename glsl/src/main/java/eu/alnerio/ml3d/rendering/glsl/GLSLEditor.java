package eu.alnerio.ml3d.rendering.glsl;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;

import eu.alnerio.framework.State;
import eu.alnerio.framework.document.LifecycleListener;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.DockWidget;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.selection.SelectionListener;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SelectionHelper;
import eu.alnerio.ml3d.backend.threedim.og.Node;

import java.util.List;

/**
 * Dock of the main window that holds the GLSL shader node of the view selection, as the property
 * editor holds the selected operator node. AddShaderParameterAction adds uniforms to that node.
 */
public class GLSLEditor extends DockWidget
{
	/**
	 * The most recently constructed editor. The constructor sets it and disposed() clears it.
	 */
	private static GLSLEditor instance;

	/**
	 * Null whenever the active view-selection object lies in no CreateGLSLShader node.
	 */
	private CreateGLSLShader createGLSLShaderNode;
	private QLabel label;
	private Listener listener = new Listener();

	/**
	 * Returns the GLSL editor, or null if none is open.
	 */
	public static GLSLEditor getInstance()
	{
		return instance;
	}

	public GLSLEditor()
	{
		super(L10N.translate("GLSL editor"));
		setDefaultArea(Qt.DockWidgetArea.RightDockWidgetArea);
		label = new QLabel(this);
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.addWidget(label);

		// The listener follows later documents. afterNew() is called by hand so the document
		// already open is followed and the label is filled now.
		instance = this;
		State.getInstance().getDocumentManager().addLifecycleListener(listener);
		listener.afterNew();
	}

	/**
	 * Returns the shader node the editor holds, or null when the view selection is in no
	 * CreateGLSLShader node.
	 */
	public CreateGLSLShader getCreateGLSLShaderNode()
	{
		return createGLSLShaderNode;
	}

	private static Selection getViewSelection() throws Exception
	{
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		return document.getSelectionManager().getSelection("viewSelection");
	}

	private void selectionChanged()
	{
		// Cleared first, so a failure below or a selection outside a shader node leaves the editor
		// holding no node.
		createGLSLShaderNode = null;
		try
		{
			String active = getViewSelection().getActiveObject();
			// Only objects under "OperatorGraph/" name an operator node. A scene-graph selection,
			// such as a mesh, leaves the field null.
			if (active != null && active.startsWith("OperatorGraph/"))
			{
				Document document = State.getInstance().getDocumentManager().getMainDocument();
				Node node = document.getOGManager().getNodeByName(SelectionHelper.getOGNodeName(active));
				if (node instanceof CreateGLSLShader)
					createGLSLShaderNode = (CreateGLSLShader) node;
			}
		}
		catch (Exception e)
		{
			// The error is shown, and the label below is still updated to "No shader selected".
			ExceptionDialog.run(e);
		}
		label.setText(createGLSLShaderNode == null ? L10N.translate("No shader selected")
				: L10N.translate("Shader: ") + createGLSLShaderNode.getName());
	}

	@Override
	protected void disposed()
	{
		// The view-selection listener is removed before the lifecycle listener, so the current
		// document stops notifying a disposed editor.
		listener.onClose();
		State.getInstance().getDocumentManager().removeLifecycleListener(listener);
		instance = null;
	}

	/**
	 * Follows the view selection of each main document in turn.
	 */
	private class Listener implements LifecycleListener, SelectionListener
	{
		public void afterNew()
		{
			try
			{
				// Each new or opened document has its own view selection, so the listener must be
				// registered on it again.
				getViewSelection().registerListener(this);
			}
			catch (Exception e)
			{
				ExceptionDialog.run(e);
			}
			selectionChanged();
		}

		public void afterOpen(String filename)
		{
			afterNew();
		}

		public void onClose()
		{
			try
			{
				getViewSelection().unregisterListener(this);
			}
			catch (Exception e)
			{
				ExceptionDialog.run(e);
			}
			// Only the field is cleared here. The label keeps its text until the next document's
			// afterNew().
			createGLSLShaderNode = null;
		}

		public void afterSave(String filename) {}
		public void beforeNew() {}
		public void beforeOpen(String filename) {}
		public void beforeSave(String filename) {}

		/**
		 * Every selection change, whatever element it touches, looks up the node again from the
		 * active object.
		 */
		public void selectionCleared()
		{
			selectionChanged();
		}

		public void elementAdded(String s)
		{
			selectionChanged();
		}

		public void elementsAdded(List<String> s)
		{
			selectionChanged();
		}

		public void elementRemoved(String s)
		{
			selectionChanged();
		}

		public void elementUpdated(String oldName, String newName)
		{
			selectionChanged();
		}
	}
}
