/*
 * Opens a Qt window showing a GraphView of a model that uses SimpleLayouter, fills it with ten
 * branching clusters and computes the layout before entering the event loop.
 */
package eu.alnerio.graph.test;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMainWindow;

import eu.alnerio.graph.GraphModel;
import eu.alnerio.graph.GraphView;
import eu.alnerio.graph.layout.SimpleLayouter;

public class Main {

	public static void main(String[] args) {
        // Qt needs the application object before any widget is built.
        new QApplication(args);
        QMainWindow window = new QMainWindow();
        GraphModel model = new GraphModel();
        model.setLayouter(new SimpleLayouter());

        GraphView widget = new GraphView(window);        
        widget.setGraphModel(model);

        GraphModelGenerator.generateBranchingGraph(model, 10);
        model.recalculateLayout();

        window.setCentralWidget(widget);
        window.setWindowTitle("MLGraph test");
        window.show();
        
        QApplication.exec();
	}

}
