/*
 * Parses pasted XML into items and adds them to the current folder inside the given transaction.
 * It reports the new items to the item observer and selects them.
 */
package com.fensalix.bfolders.eclipse.handlers;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.DatabaseOperation;
import unnamed.FolderState;
import unnamed.ItemXmlReader;

public class PasteFromClipboardOperation extends DatabaseOperation {

	String	content;

	public PasteFromClipboardOperation(String label, String content) {
		super(label);
		this.content = content;
	}

	@Override
	protected void perform(Transaction trans, IProgressMonitor monitor) {
		FolderState fmstate = stateSource.getState();
		Object folder = fmstate.getFolder();
		Object selected = fmstate.getSelectedItem();

		// The selection is captured before anything is inserted, so select can move from the old
		// selection to the new items afterwards.
		FolderState oldSelection = stateSource.captureSelection(fmstate);
		List newItems = null;
		try {
			newItems = ItemXmlReader.read(this.content, folder, trans);
			// With a selected item, each new item is inserted relative to it. With no selection,
			// each is appended to the folder in parse order.
			for (int i = 0; i < newItems.size(); i++) {
				if (selected != null) {
					trans.insertItem(folder, newItems.get(i), selected, false);
				} else {
					trans.appendItem(folder, newItems.get(i));
				}
			}
			getItemObserver().itemsAdded(newItems, trans);
			stateSource.select(oldSelection, newItems.toArray(new Object[newItems.size()]));
		} catch (ParserConfigurationException e) {
			errorHandler.handle(e);
		} catch (SAXException e) {
			errorHandler.handle(e);
		} catch (IOException e) {
			errorHandler.handle(e);
		}
	}

}
