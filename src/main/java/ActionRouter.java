/*
 * Routes the action commands of the ImageGallery window to their work, reading and replacing the
 * window's fields directly. Commands a3 and a1 pick the base and export directories through a
 * folder chooser that is validated by Settings. Commands a32 and a33 run a ProgressDialog over the
 * base directory and take its cache as the new item store. Command a2 loads from a web address,
 * a14 saves the enabled flag and a17 runs a batch action. Any other command is read as a name, a
 * space and a cell slot, and acts on one matched item, in most cases after a two-button
 * confirmation.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class ActionRouter implements ActionListener {

	/**
	 * The window whose fields, settings, strings and item store the branches read and replace; the
	 * router keeps no state of its own beyond it.
	 */
	private ImageGallery window;

	ActionRouter(ImageGallery window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// Labels for the two buttons of the confirmation dialogs. showOptionDialog returns 0 for
		// the first button, 1 for the second and -1 when the dialog is closed; -1 falls into the
		// plain return branches below.
		Object[] options = { window.strings.getString(40), window.strings.getString(41) };
		int rc = 0;
		String actionCommand = event.getActionCommand();

		if (actionCommand == "a3") {

			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// With an empty field, the chooser opens at its own default directory.
			if (!window.folderField.getText().equals(""))
				fc.setCurrentDirectory(new File(window.folderField.getText()));

			rc = fc.showOpenDialog(window.itemList);

			if (JFileChooser.APPROVE_OPTION == rc)
				try {
					File chosen = fc.getSelectedFile();

					// setBaseDir validates before storing. On rejection, the button takes the
					// error color and the message built by the failed check is shown.
					if (!window.settings.setBaseDir(chosen.getPath())) {
						window.browsePathButton.setForeground(window.errorColor);
						JOptionPane.showMessageDialog(null, String.format("%s", window.settings.getError()));
					} else
						window.browsePathButton.setForeground(window.textColor);
					// The field is always rewritten from settings, so a rejected choice puts the
					// previous base directory back into it.
					window.folderField.setText(window.settings.getBaseDir());

				} catch (Exception e) {
					// Any exception here shows message 54 with the field text and restores the
					// stored directory.
					JOptionPane.showMessageDialog(null, String.format("%s",
							window.strings.getString(54) + window.folderField.getText()));
					window.browsePathButton.setForeground(window.errorColor);
					window.folderField.setText(window.settings.getBaseDir());

				}

		} else {

			if (actionCommand == "a1") {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// The start directory comes from the stored export directory, not from the field
				// text. The field only decides whether one is set.
				if (!window.exportField.getText().equals("")) {
					fc.setCurrentDirectory(new File(window.settings.getExportDir()));
				}

				rc = fc.showOpenDialog(window.itemList);

				if (JFileChooser.APPROVE_OPTION == rc)
					try {
						File chosen = fc.getSelectedFile();

						// Same validation flow as the base directory, using the export button and
						// field.
						if (!window.settings.setExportDir(chosen.getPath())) {
							window.browseExportButton.setForeground(window.errorColor);
							JOptionPane.showMessageDialog(null, String.format("%s", window.settings.getError()));
						} else
							window.browseExportButton.setForeground(window.textColor);
						window.exportField.setText(window.settings.getExportDir());

					} catch (Exception e) {
						window.browseExportButton.setForeground(window.errorColor);
						JOptionPane.showMessageDialog(null, String.format("%s",
								window.strings.getString(54) + window.exportField.getText()));
						window.exportField.setText(window.settings.getExportDir());
					}

			} else {

				if (actionCommand == "a32") {

					if (window.validateInputs()) {

						// Mode 0 over the base directory with the current width and margin; the
						// dialog's cache then replaces the item store.
						ProgressDialog dialog = new ProgressDialog(window.frame, window.settings.getBaseDir(),
								window.settings.getWidth(), window.settings.getMargin(), window.itemStore, 0,
								window.strings.getString(55), window.strings);

						window.itemStore = dialog.getCache();
						JOptionPane.showMessageDialog(null, window.strings.getString(56));
						// After the first run, the button is relabelled and its command switched
						// to a33, so the next click takes the mode 1 branch below.
						window.runButton.setText(window.strings.getString(21));
						window.runButton.setActionCommand("a33");
						// refreshList runs only after itemStore has been replaced, so the list
						// shows the new cache.
						window.refreshList();

					}

				} else {

					if (actionCommand == "a33") {

						if (window.validateInputs()) {

							// Same as a32 but with mode 1 and message 57, and the button keeps its
							// a33 command.
							ProgressDialog dialog = new ProgressDialog(window.frame, window.settings.getBaseDir(),
									window.settings.getWidth(), window.settings.getMargin(), window.itemStore, 1,
									window.strings.getString(57), window.strings);

							window.itemStore = dialog.getCache();
							JOptionPane.showMessageDialog(null, window.strings.getString(56));
							window.refreshList();
						}
					} else {

						if (actionCommand == "a2") {

							try {
								Pattern pattern = Pattern
										.compile("http://[\\w,\u00e1,\u00a1,%,_,\\.,\\-,:,\\(,\\)]+/?");
								Matcher matcher = pattern.matcher(window.addressField.getText());
								if (matcher.find()) {

									// The URL is built from the whole field text, not the matched
									// part. A malformed URL or a failed connection throws into the
									// catch, which shows message 61 with the exception text.
									URL url = new URL(window.addressField.getText());
									HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

									// Only a 200 response goes on; any other code shows message 59
									// and leaves the current items as they are.
									if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
										JOptionPane.showMessageDialog(null, window.strings.getString(59)
												+ window.addressField.getText());
									} else {

										// Panels are hidden and the store's slot reset before the
										// mode 2 dialog reads from the address.
										window.hideAllPanels();
										window.itemStore.resetSlot();

										ProgressDialog dialog = new ProgressDialog(window.frame,
												window.addressField.getText(), window.settings.getWidth(),
												window.settings.getMargin(), window.itemStore, 2,
												window.strings.getString(60), window.strings);

										JOptionPane.showMessageDialog(null, window.strings.getString(56));

										// The dialog's cache becomes the store after the
										// completion message, then reload redraws the window from
										// it.
										window.itemStore = dialog.getCache();
										window.reload();
									}
								} else {
									JOptionPane.showMessageDialog(null,
											window.strings.getString(58) + window.addressField.getText());
								}
							} catch (Exception e) {
								window.strings.showMessage(window.strings.getString(61) + window.addressField.getText()
										+ " " + e.getMessage(), 0);
							}

						} else {

							if (actionCommand == "a31") {

								if (!window.validateInputs() || !window.hasGroups()) {
								}

							} else {

								if (actionCommand == "a14") {

									// The stored flag mirrors the checkbox, and applyEnabled
									// receives the value read back from settings.
									if (window.enabledCheckBox.isSelected()) {
										window.settings.setEnabled(true);
										window.strings.applyEnabled(window.settings.isEnabled());
										// When the save fails, the in-memory flag and applyEnabled
										// have already changed; only the error dialog with title
										// 53 is shown.
										if (!window.settings.save()) {
											JOptionPane.showMessageDialog(null,
													String.format("%s", window.strings.getString(62)),
													window.strings.getString(53), JOptionPane.ERROR_MESSAGE);
											return;
										}
									} else {
										window.settings.setEnabled(false);
										window.strings.applyEnabled(window.settings.isEnabled());
										if (!window.settings.save()) {
											JOptionPane.showMessageDialog(null,
													String.format("%s", window.strings.getString(62)),
													window.strings.getString(53), JOptionPane.ERROR_MESSAGE);
											return;
										}
									}
								}

								else {

									if (actionCommand == "a17") {
										// The batch runs only when validateInputs, hasGroups and
										// hasSelection all return true. The wait cursor covers the
										// run and is set back after it.
										if (window.validateInputs() && window.hasGroups() && window.hasSelection()) {
											window.frame.setCursor(window.waitCursor);
											window.runBatchAction(window.actionCombo.getSelectedIndex(),
													window.orderCombo.getSelectedIndex());
											window.frame.setCursor(window.defaultCursor);
											return;
										}

									} else {

										try {
											// Item commands have the form name, space, slot, such
											// as a24 3. A missing second token or a non-number
											// throws and is caught below as message 113.
											String[] arguments = actionCommand.split(" ");

											int slot = Integer.parseInt(arguments[1]);
											// The number is a cell slot, which is mapped to its
											// position among visible items. Positions outside the
											// current match selection are ignored; Show all (a21)
											// names no item and is not checked.
											int index = window.visibleIndexes.indexOf(slot);
											// Example: with visibleIndexes [5, 3, 8], command a23
											// 3 gives index 1, which goes on only if at least two
											// matches are selected. Slot 4 gives -1 and returns at
											// once.
											if (!actionCommand.startsWith("a21") && (index < 0 || index >= window.itemStore.matchSelectionCount()))
												return;

											// Export asks first. Option 1 shows message 63 and
											// stops; option 0 exports the index-th match under the
											// wait cursor and reports 65 on success or 64 on
											// failure.
											if (actionCommand.startsWith("a24")) {

												Integer n = JOptionPane.showOptionDialog(null,
														"<html>" + window.strings.getString(66) + "<br>"
																+ window.itemStore.getPath(window.itemStore.getMatch(index))
																+ "</html>",
														window.strings.getString(67), JOptionPane.DEFAULT_OPTION,
														JOptionPane.WARNING_MESSAGE, null, options, options[0]);

												if (n.equals(1)) {
													JOptionPane.showMessageDialog(null, window.strings.getString(63),
															window.strings.getString(67), JOptionPane.INFORMATION_MESSAGE);
													return;
												} else if (n.equals(0)) {
													window.frame.setCursor(window.waitCursor);
													if (window.exportItem(index))
														JOptionPane.showMessageDialog(null,
																window.strings.getString(65),
																window.strings.getString(67), JOptionPane.INFORMATION_MESSAGE);
													else
														JOptionPane.showMessageDialog(null,
																window.strings.getString(64),
																window.strings.getString(67), JOptionPane.INFORMATION_MESSAGE);
													window.frame.setCursor(window.defaultCursor);
												} else
													return;
											} else {

												if (actionCommand.startsWith("a22")) {
													// cellPanels is indexed by the slot itself, as in
													// the a21 loop below, and pack shrinks the frame to
													// the remaining cells.
													window.cellPanels[slot].setVisible(false);
													window.frame.pack();
													return;
												} else {

													if (actionCommand.startsWith("a23")) {

														// The removal prompt follows the same pattern:
														// option 1 shows 70, and option 0 calls removeItem
														// and reports 72 or 71.
														Integer n = JOptionPane.showOptionDialog(null,
																"<html>" + window.strings.getString(73) + "<br>"
																		+ window.itemStore.getPath(
																				window.itemStore.getMatch(index))
																		+ "</html>",
																window.strings.getString(74),
																JOptionPane.DEFAULT_OPTION,
																JOptionPane.WARNING_MESSAGE, null, options,
																options[0]);

														if (n.equals(1)) {
															JOptionPane.showMessageDialog(null,
																	window.strings.getString(70),
																	window.strings.getString(74),
																	JOptionPane.INFORMATION_MESSAGE);
															return;
														} else if (n.equals(0)) {
															window.frame.setCursor(window.waitCursor);
															if (window.removeItem(index))
																JOptionPane.showMessageDialog(null,
																		window.strings.getString(72),
																		window.strings.getString(74),
																		JOptionPane.INFORMATION_MESSAGE);
															else
																JOptionPane.showMessageDialog(null,
																		window.strings.getString(71),
																		window.strings.getString(74),
																		JOptionPane.INFORMATION_MESSAGE);
															window.frame.setCursor(window.defaultCursor);
														} else
															return;
													} else {

														// Removal happens only after the export succeeds. A
														// failed export shows message 64 and leaves the
														// item in place.
														if (actionCommand.startsWith("a25")) {

															Integer n = JOptionPane.showOptionDialog(null,
																	"<html>" + window.strings.getString(82) + "<br>"
																			+ window.itemStore.getPath(
																					window.itemStore.getMatch(index))
																			+ "</html>",
																	window.strings.getString(81),
																	JOptionPane.DEFAULT_OPTION,
																	JOptionPane.WARNING_MESSAGE, null, options,
																	options[0]);

															// Option 1 shows 80. When the export succeeds but
															// removal fails, message 71 is shown, the same as a
															// failed a23.
															if (n.equals(1)) {
																JOptionPane.showMessageDialog(null, window.strings
																		.getString(80), window.strings.getString(81),
																		JOptionPane.INFORMATION_MESSAGE);
																return;
															} else if (n.equals(0)) {
																window.frame.setCursor(window.waitCursor);
																if (window.exportItem(index)) {
																	if (window.removeItem(index))
																		JOptionPane.showMessageDialog(null,
																				window.strings.getString(88),
																				window.strings.getString(81),
																				JOptionPane.INFORMATION_MESSAGE);
																	else
																		JOptionPane.showMessageDialog(null,
																				window.strings.getString(71),
																				window.strings.getString(81),
																				JOptionPane.INFORMATION_MESSAGE);
																} else
																	JOptionPane.showMessageDialog(null,
																			window.strings.getString(64),
																			window.strings.getString(81),
																			JOptionPane.INFORMATION_MESSAGE);

																window.frame.setCursor(window.defaultCursor);
															} else
																return;
														} else {

															if (actionCommand.startsWith("a21")) {
																// Every cell listed in visibleIndexes is shown
																// again, undoing any a22 hides. The command still
																// needs a numeric second token, because parseInt
																// runs first.
																for (int i = 0; i < window.visibleIndexes
																		.size(); i++)
																	window.cellPanels[window.visibleIndexes
																			.get(i)].setVisible(true);

																window.frame.pack();
																return;
															} else {

																if (actionCommand.startsWith("a26")) {

																	// The detach prompt follows the same pattern: option
																	// 1 shows 75, and option 0 calls detachItem and
																	// reports 77 or 76.
																	Integer n = JOptionPane.showOptionDialog(null,
																			"<html>"
																					+ window.strings
																							.getString(78)
																					+ "<br>" + window.itemStore
																							.getPath(
																									window.itemStore
																											.getMatch(
																													index))
																					+ "</html>",
																			window.strings.getString(79),
																			JOptionPane.DEFAULT_OPTION,
																			JOptionPane.WARNING_MESSAGE, null,
																			options, options[0]);

																	if (n.equals(1)) {
																		JOptionPane.showMessageDialog(null,
																				window.strings.getString(75),
																				window.strings.getString(79),
																				JOptionPane.INFORMATION_MESSAGE);
																		return;
																	} else if (n.equals(0)) {
																		window.frame.setCursor(window.waitCursor);
																		if (window.detachItem(index))
																			JOptionPane.showMessageDialog(null,
																					window.strings.getString(77),
																					window.strings.getString(79),
																					JOptionPane.INFORMATION_MESSAGE);
																		else
																			JOptionPane.showMessageDialog(null,
																					window.strings.getString(76),
																					window.strings.getString(79),
																					JOptionPane.INFORMATION_MESSAGE);
																		window.frame.setCursor(window.defaultCursor);
																	} else
																		return;
																}
															}
														}
													}
												}
											}

										} catch (Exception e) {
											// Any failure in an item command shows message 113
											// with the exception text, then validateInputs runs
											// again.
											window.strings.showMessage(
													window.strings.getString(113) + e.getMessage(), 0);
											window.validateInputs();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
