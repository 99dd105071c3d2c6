/*
 * Dialog that appends a named GLSL uniform to a shader node's property arrays. The user types a
 * name and picks a type from a fixed combo box; OK runs processInput and then closes, while Cancel
 * just closes. Each type has two properties on the node, a names array and a values array. Every
 * addition grows the names array by one entry and the values array by the type's component count,
 * filled with zeros or false. The node passed to the constructor is the only state shared with the
 * rest of the program, and its properties are changed in place.
 */
package eu.alnerio.ml3d.rendering.glsl;

import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.helper.Property;

public class AddShaderParameterDialog extends QDialog
{
	/* input widgets */
	private QLineEdit parameterName;
	/**
	 * Non-editable, so its current text is always one of the fifteen type names added in the
	 * constructor.
	 */
	private QComboBox parameterType;
	
	/* rendering engine properties */
	private CreateGLSLShader createGLSLShaderNode;
	
	/**
	 * The node reference is stored as given, so the properties changed on OK belong to the shader
	 * the caller passed in.
	 */
	protected AddShaderParameterDialog(QWidget parent, CreateGLSLShader createGLSLShaderNode)
	{
		super(parent);

		this.createGLSLShaderNode = createGLSLShaderNode;
		
		this.setWindowTitle("Add shader parameter");
		
		QLabel parameterNameLabel = new QLabel(this);
		parameterNameLabel.setText("Parameter name:");
		parameterName = new QLineEdit(this);
		
		QLabel parameterTypeLabel = new QLabel(this);
		parameterTypeLabel.setText("Parameter type:");
		parameterType = new QComboBox(this);
		parameterType.setEditable(false);
		// The item order sets the default: if the user never changes the selection, index 0,
		// "bool", is used.
		parameterType.addItem("bool");
		parameterType.addItem("int");
		parameterType.addItem("float");
		parameterType.addItem("vec2");
		parameterType.addItem("vec3");
		parameterType.addItem("vec4");
		parameterType.addItem("bvec2");
		parameterType.addItem("bvec3");
		parameterType.addItem("bvec4");
		parameterType.addItem("ivec2");
		parameterType.addItem("ivec3");
		parameterType.addItem("ivec4");
		parameterType.addItem("mat2");
		parameterType.addItem("mat3");
		parameterType.addItem("mat4");
		
		QPushButton cancelButton = new QPushButton(this);
		cancelButton.setText("Cancel");
		// Cancel closes without touching the node, so nothing is added.
		cancelButton.clicked.connect(this, "close()");
		
		QPushButton OKButton = new QPushButton(this);
		OKButton.setText("OK");
		// OK reaches processInput only through handleOK.
		OKButton.clicked.connect(this, "handleOK()");
		
		// Widgets stack top to bottom in the order added, with each button on its own row below
		// the type box.
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.addWidget(parameterNameLabel);
		layout.addWidget(parameterName);
		layout.addWidget(parameterTypeLabel);
		layout.addWidget(parameterType);
		layout.addWidget(cancelButton);
		layout.addWidget(OKButton);
	}
	
	/**
	 * Picks the node's names and values properties from the selected type name, as that type
	 * followed by UniformNames and UniformValues. Each branch raises the names maximum by one and
	 * the values maximum by the type's component count. It then writes the name, followed by that
	 * many default values, each at the index getSize() returns when the write runs.
	 */
	private void processInput()
	{
		// The text is compared below with exact, case-sensitive equals, so it must match a branch
		// name to have any effect.
		String selectedType = parameterType.itemText(parameterType.currentIndex());

		if(selectedType.equals("bool"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("boolUniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("boolUniformValues");	

			try
			{
				// Both maxima are raised before any write, making room at the current end for one
				// name and the new values.
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+1);
			
				// An empty name field is not rejected; its text is stored as it is.
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				// A new bool uniform starts as false.
				uniformValues.setArrayValue(uniformValues.getSize(), false);
			}
			catch(Exception e)
			{
				// Any exception is only printed. handleOK still closes the dialog, and changes
				// made before the failure, such as a raised maximum, stay on the node.
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("int"))
		{
			// Each type has its own pair of properties, so uniforms of different types never share
			// an array.
			Property uniformNames = createGLSLShaderNode.getProperty("intUniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("intUniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+1);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				// The int types store the literal 0, while the float-based types store 0.0.
				uniformValues.setArrayValue(uniformValues.getSize(), 0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("float"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("floatUniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("floatUniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+1);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("vec2"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("vec2UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("vec2UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				// A vec2 takes two floats, so the values maximum grows by 2 while the names
				// maximum grows by 1.
				uniformValues.setMaxSize(uniformValues.getSize()+2);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				// The loop reads getSize() again on each pass rather than fixing one index, so
				// each component goes to the size reported at that moment.
				for(int i=0; i<2; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("vec3"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("vec3UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("vec3UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+3);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<3; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("vec4"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("vec4UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("vec4UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+4);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<4; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("bvec2"))
		{
			// Each bvec branch follows the vec branch of the same size but stores false instead of
			// 0.0.
			Property uniformNames = createGLSLShaderNode.getProperty("bvec2UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("bvec2UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+2);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<2; i++)
				{
					// Boolean vectors fill their components with false.
					uniformValues.setArrayValue(uniformValues.getSize(), false);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("bvec3"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("bvec3UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("bvec3UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+3);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<3; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), false);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("bvec4"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("bvec4UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("bvec4UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+4);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<4; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), false);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("ivec2"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("ivec2UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("ivec2UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+2);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<2; i++)
				{
					// Integer vectors fill their components with 0.
					uniformValues.setArrayValue(uniformValues.getSize(), 0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("ivec3"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("ivec3UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("ivec3UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+3);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<3; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("ivec4"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("ivec4UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("ivec4UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				uniformValues.setMaxSize(uniformValues.getSize()+4);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<4; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("mat2"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("mat2UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("mat2UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				// mat2 takes 4 values, one per entry of the 2x2 matrix, the same count as vec4.
				uniformValues.setMaxSize(uniformValues.getSize()+4);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<4; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("mat3"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("mat3UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("mat3UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				// mat3 uses 9 values. Example: a node already holding two mat3 uniforms has names
				// size 2 and values size 18, so the maxima become 3 and 27, and nine 0.0 values
				// follow the new name.
				uniformValues.setMaxSize(uniformValues.getSize()+9);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<9; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("mat4"))
		{
			Property uniformNames = createGLSLShaderNode.getProperty("mat4UniformNames");
			Property uniformValues = createGLSLShaderNode.getProperty("mat4UniformValues");	

			try
			{
				uniformNames.setMaxSize(uniformNames.getSize()+1);
				// mat4 adds 16 values, the most of any branch, one for each entry of a 4x4 matrix.
				uniformValues.setMaxSize(uniformValues.getSize()+16);
			
				uniformNames.setArrayValue(uniformNames.getSize(), parameterName.text());
				
				for(int i=0; i<16; i++)
				{
					uniformValues.setArrayValue(uniformValues.getSize(), 0.0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(selectedType.equals("sampler1D"))
		{
			//TODO: sampler1D
		}
		else if(selectedType.equals("sampler2D"))
		{
			//TODO: sampler2D
		}
		else if(selectedType.equals("sampler3D"))
		{
			//TODO: sampler3D
		}
		else if(selectedType.equals("samplerCube"))
		{
			//TODO: samplerCube
		}
		else if(selectedType.equals("sampler1DShadow"))
		{
			//TODO: sampler1DShadow
		}
		else if(selectedType.equals("sampler2DShadow"))
		{
			//TODO: sampler2DShadow
		}
	}
	
	/**
	 * Slot for the OK button: it applies the input, then closes the dialog whether or not
	 * processInput caught an exception along the way.
	 */
	public void handleOK()
	{
		processInput();
		// When processInput succeeds, the node already holds the new uniform by the time the
		// dialog closes.
		close();
	}
}
