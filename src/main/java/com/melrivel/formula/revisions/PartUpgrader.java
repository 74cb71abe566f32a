/*
 * Brings a saved design up to the newest revision of its library template, found through
 * PartsManager by ID or part number. upgradeRevisionModifications works in place: after an
 * optional per-ID yes/no dialog, it replays each newer template's modifications onto the same
 * object. upgradeRevisionFromTemplateToRev instead loads each successive template revision and
 * carries the user's data from the previous object into it, one revision at a time, so the object
 * returned is the last template copy. doOneRevisionUpgrade fixes the order of those transfers, and
 * most status lines reach the optional collector only when Config reports a program admin. A step
 * that cannot complete throws RevisionFailedException.
 */
package com.melrivel.formula.revisions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.reference.References;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.UserFeatureCollectorStrategy;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.GenerateAllFaceCoordinateTransformsStrategy;
import com.melrivel.things.visitors.TransferFacesBetweenCopiesVisitorStrategy;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.workstations.instructions.custom.premades.PremadeWorkInstructions;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Every member is static and the class keeps no fields, so each call reads the library through
 * PartsManager and the user settings through Config.
 */
public class PartUpgrader {

	/**
	 * Returns the non-null messages produced by the applied modifications. The list is empty when
	 * no library item is found, the object is already current, or the upgrade is declined.
	 */
	public static List<String> upgradeRevisionModifications(Revisionable revisionable, Window parentWindow) {
		List<String> revisionNotifications = new LinkedList<String>();
		// The ID is tried first; the part number is only a fallback when no item carries that ID.
		FileTreeNode node = PartsManager.Instance().getItemByID(revisionable.getID());
		if (node == null) {
			node = PartsManager.Instance().getItemByPartNum(revisionable.partnumber().getPartnumber());
		}

		if (node != null && node instanceof FileTreeItem) {

			FileTreeItem fti = (FileTreeItem) node;
			int maxRev = fti.getRevision();

			// At or past the library revision there is nothing to apply; for example, rev 5
			// against an item at rev 5 returns the empty list without showing any dialog.
			if (revisionable.getRevisionManager().getRevision() >= maxRev) {
				return revisionNotifications;
			}

			int retVal = JOptionPane.YES_OPTION;
			// A part is asked about only once per ID, and a part declined then is not upgraded on a
			// later load. When asking is turned off, or the part was accepted, retVal stays YES and
			// the upgrade proceeds.
			if (Config.Instance().isAskAboutRevisionOnImport() && Config.Instance().partRevisionHasBeenAskedAbout(revisionable.getID()) == false) {
				// a file load's worker thread gets here too; the dialog is shown on the event thread
				final int[] answer = new int[1];
				// retVal is read from answer[0] straight after this call, so the code relies on
				// the call returning only once the dialog has closed.
				AWTUtils.runOnEDTSync(() -> answer[0] = DialogHelper.showConfirmDialog(parentWindow, "A newer version of the template for " + revisionable.getName() + " exists.  Update?", "Newer Template Exists", JOptionPane.YES_NO_OPTION));
				retVal = answer[0];
				if (JOptionPane.YES_OPTION == retVal) {
					Config.Instance().addPartToRevise(revisionable.getID());
				} else {
					Config.Instance().addPartToNotRevise(revisionable.getID());
				}
			} else if (Config.Instance().isAskAboutRevisionOnImport() && Config.Instance().doNotRevisePart(revisionable.getID())) {
				retVal = JOptionPane.NO_OPTION;
			}
			// the revision wasn't allowed
			if (JOptionPane.YES_OPTION != retVal) {
				return revisionNotifications;
			}

			// Each pass reads the template for the current revision + 1 and then increments.
			// Starting at rev 2 with maxRev 4, it reads rev 3, then rev 4, and stops at 4. A
			// missing template is only logged, and the revision still advances past it.
			for (; revisionable.getRevisionManager().getRevision() < maxRev; revisionable.getRevisionManager().incrementRevision()) {
				IsExportable oldRev = fti.getItemByRev(revisionable.getRevisionManager().getRevision() + 1);
				if (oldRev == null) {
					Logger.getInstance().addEntry("debug", "Could not upgrade " + revisionable.getName() + " from rev " + revisionable.getRevisionManager().getRevision());
				} else {
					// Attributes are copied only when both sides are Things; a Revisionable that
					// is not a Thing still receives the modifications below.
					if (oldRev instanceof Thing && revisionable instanceof Thing) {
						((Thing) revisionable).copyThingAttributesFromThing((Thing) oldRev);
						((Thing) revisionable).copyNonThingAttributes((Thing) oldRev);
					}
					// The mods come from the newer template's revision manager but are applied to
					// the object being upgraded; null results mean no message and are dropped.
					revisionNotifications.addAll(
							oldRev.getRevisionManager()
								.getAllModsForRevision(revisionable)
								.stream()
								.map(revisionMod -> revisionMod.modify(revisionable))
								.filter(message -> null != message)
								.collect(Collectors.toList()));
				}

			}
		}
		return revisionNotifications;
	}

	/**
	 * The highest revision in the library item decides the target. For revisions [1,3,2] and a
	 * thing at rev 2, lastRev is 3 and the work is delegated. Without a template or a newer
	 * revision, the same object comes back unchanged.
	 */
	public static Thing upgradeRevisionFromTemplate(Thing originalThing, Optional<IStatusCollector> status) throws RevisionFailedException {
		status.ifPresent(s -> s.appendStatus("searching for template..."));
		FileTreeNode node = PartsManager.Instance().getItemByPartNum(originalThing.getPartnumber());
		if (!(node instanceof FileTreeItem)) {
			status.ifPresent(s -> s.addError("Could not find template in library"));
			Logger.getInstance().addEntry("debug", "could not find template for " + originalThing.toString());
			return originalThing;
		}
		// Closes the "searching for template" status line before the next one starts.
		status.ifPresent(IStatusCollector::doneStatus);
		
		status.ifPresent(s -> s.appendStatus("searching for newer revisions"));
		FileTreeItem fti = (FileTreeItem) node;
		// An empty revision list gives an empty Optional, which leads to the "could not find any
		// revisions" branch.
		Optional<Integer> lastRev = fti.getRevsForThisItem().stream().reduce((r1,r2) -> Math.max(r1,r2));

		if (lastRev.isPresent()) {
			if (lastRev.get() > originalThing.getRevisionManager().getRevision()) {
				// basic revision upgrade
				return upgradeRevisionFromTemplateToRev(originalThing, lastRev.get(), status);
			} else {
				status.ifPresent(s -> s.appendStatus("no newer revisions found."));
			}
		} else{
			status.ifPresent(s -> s.appendStatus("could not find any revisions"));
		}
		return originalThing;
	}

	/**
	 * Returns a different object, the template copy for the last revision reached, whenever at
	 * least one step runs; otherwise it returns originalThing. The visitor runs on the original
	 * first, with most of its options switched off.
	 */
	public static Thing upgradeRevisionFromTemplateToRev(Thing originalThing, int revToUpdateTo, Optional<IStatusCollector> status) throws RevisionFailedException {
		// newThing starts as the original, so every early return below hands back the object that
		// was passed in.
		Thing newThing = originalThing;
		if (originalThing instanceof Thing3D) {
			new BeforeRenderingFirstTimeVisitor
					.Builder((Thing3D) originalThing, false)
					.withUpdate3DWeldReps(false)
					.withInvalidateComponents(false)
					.withSnapPtIDFixing(false)
					.withFixIDs(false)
					.withRemoveDuplicateBoundingDimensionLines(false)
					.withRemoveDuplicateDimensionLines(false)
					.withProcessLinkedFlats(false)
					.withConversionsAfterFirstTimeRender(false)
					.run();
		}
		FileTreeNode node = PartsManager.Instance().getItemByPartNum(originalThing.getPartnumber());
		if (!(node instanceof FileTreeItem)) {
			return newThing;
		}
		FileTreeItem fti = (FileTreeItem) node;
		List<Integer> numRevs = fti.getRevsForThisItem();
		Integer revisionNumber = originalThing.getRevisionManager().getRevision();

		// can't upgrade past revision to upgrade to
		List<Integer> revsToKeep = new ArrayList<>();
		for (Integer r : numRevs) {
			// Revisions above the target are dropped; for example, target 4 with library revisions
			// 1 to 6 keeps 1 to 4.
			if (r <= revToUpdateTo) {
				revsToKeep.add(r);
			}
		}
		numRevs = revsToKeep;


		// The very next revision must exist within the kept list, or no step is taken at all.
		if (!numRevs.contains(revisionNumber + 1)) {
			return newThing;
		}
		
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(s -> s.appendStatus("generating face to view coordinate transforms..."));
		});
		// newThing is still the original here, so the transforms and the special-case cleanup
		// below act on the caller's object before the first step copies from it.
		if (newThing instanceof Thing3D) {
			GenerateAllFaceCoordinateTransformsStrategy.performOn((Thing3D) newThing);
		}
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(IStatusCollector::doneStatus);
		});
		
		updateForSpecialCases(newThing, status);

		// The condition increments revisionNumber before testing it, so the loop stops at the
		// first gap. With kept revisions [1,2,3,5] and the thing at 2, it upgrades to 3 and stops
		// because 4 is absent. Each result becomes the source for the next step.
		while (numRevs.contains((revisionNumber = revisionNumber + 1))) {
			// The maximum is taken over the filtered list, so for target 4 the message reads
			// "revision 3 of 4" even if the library holds higher revisions.
			String message = "-- upgrading to revision " + revisionNumber.toString() + " of " + getMaxRevisionFromList(numRevs) + "...";
			String doneMessage = "-- upgrading to revision " + revisionNumber.toString() + " ...";
			status.ifPresent(s -> s.appendStatus(message, Color.BLUE));

			newThing = doOneRevisionUpgrade(fti, revisionNumber, revToUpdateTo, newThing, status);

			status.ifPresent(s -> s.appendStatus(doneMessage));

		}

		// Version and units are taken from the caller's original, not from the intermediate
		// copies. The cast assumes the original is also an Assembly.
		if (newThing instanceof Assembly) {
			((Assembly) newThing).setPdVersion(((Assembly) originalThing).getPdVersion());
			((Assembly) newThing).setPdUnits(((Assembly) originalThing).getPdUnits());
		}
		status.ifPresent(s -> s.appendStatus("Done Upgrading Template"));
		return newThing;
	}

	/**
	 * With identity 0, an empty list yields 0.
	 */
	private static Integer getMaxRevisionFromList(List<Integer> numRevs) {
		return numRevs.stream().reduce(0, (a,b) -> Math.max(a, b));
	}

	/**
	 * The cleanup applies only to Assemblies whose part number contains the extruded-aluminum
	 * text; every other thing passes through untouched.
	 */
	private static void updateForSpecialCases(Thing thing,
			Optional<IStatusCollector> status) {
		// update 1U template if it has an error in it
		if (thing instanceof Assembly) {
			Assembly currentAssembly = (Assembly) thing;
			if (currentAssembly.getPartnumber().contains("1U Extruded Aluminum")) {
				Config.Instance().ifProgramAdmin(() -> {
					status.ifPresent(s -> s.appendStatus("cleaning up old errors in extruded aluminum design..."));
				});
				extrudedAluminumSpecialCaseCleanup(currentAssembly);
				Config.Instance().ifProgramAdmin(() -> {
					status.ifPresent(IStatusCollector::doneStatus);
				});
			}
		}
	}

	/**
	 * Collects CUTOUT paths under the flats of faces named top or bottom (any case) whose absolute
	 * width and height equal fixed sizes exactly. Their X position must equal the first value
	 * exactly or lie within 0.0001 of the second. It then removes them.
	 */
	private static void extrudedAluminumSpecialCaseCleanup(
			Assembly currentAssembly) {
		List<Thing2D> extraTemplateHoles = currentAssembly
			.streamAllNonTransient()
			.filter(ThickFace.class::isInstance)
			.map(ThickFace.class::cast)
			.filter(f -> f.getName().equalsIgnoreCase("top") || f.getName().equalsIgnoreCase("bottom"))
			.map(ThickFace::getFlats)
			.map(Thing2DExplorer::getChildren)
			.flatMap(Collection::stream)
			.filter(t -> t.getType() != null) // in case of mis-id
			.filter(t -> t.getType() == PathType.CUTOUT)
			.filter(t -> Math.abs(t.getWidth().getVal()) == 0.125 && Math.abs(t.getHeight().getVal()) == 0.25)
			.filter(t -> t.getDLoc().getX() == 0.062
							|| ScalarMath.equalAsPrimitives(t.getDLoc().getX(), 0.187, 0.0001))
			.collect(Collectors.toList());

		Set<Thing2D> parents = new LinkedHashSet<>();
		// Removal walks the list from last to first. Parents go into a LinkedHashSet, so each
		// parent is recorded once, in the order it was first seen.
		int i = extraTemplateHoles.size();
		while (--i >= 0) {
			// Only removals that report a parent add to the set; a path with no parent is skipped
			// silently.
			extraTemplateHoles.get(i).removeFromParentQuietly().ifPresent(parents::add);
		}
		// Each parent is notified once, after all of its matching children are gone, rather than
		// once per removal.
		parents.forEach(Thing2DModifier::onChildrenChanged);
	}

	/**
	 * Same upgrade step without status output.
	 */
	public static Thing doOneRevisionUpgrade(FileTreeItem fti, Integer nextRev, Integer lastRev, Thing fromThing) throws
			RevisionFailedException {
		return doOneRevisionUpgrade(fti, nextRev, lastRev, fromThing, Optional.empty());
	}

	/**
	 * The order matters. Parameters are copied first, then parameter transfers run and the parser
	 * listeners are rebuilt so values are recalculated. Cutouts are copied for faces not taken by
	 * face-feature transfers, then the other transfers and modifications run, and assembly-level
	 * data comes last.
	 */
	private static Thing doOneRevisionUpgrade(FileTreeItem fti, Integer nextRev, Integer lastRev, Thing fromThing, Optional<IStatusCollector> status) throws
			RevisionFailedException {
		// A missing revision yields null, which fails the instanceof test below and leads to the
		// exception.
		IsExportable nextExportable = fti.getItemByRev(nextRev);

		if (nextExportable instanceof Thing) {
			Thing toThing = (Thing) nextExportable;

			// during the last revision, make sure references are fixed, so we don't spend much time
			// checking for this
			if (Objects.equals(nextRev,lastRev)) {
				References.fixRefs(toThing);
			}

			// The template's revision messages are evaluated against the old object even when no
			// status collector is present.
			getRevisionMessages(toThing, fromThing, status);

			toThing.setDesignID(fromThing.getDesignID());

			transferParameters(status, fromThing, toThing, nextRev);

			// This only collects the source faces of face-feature transfers between different
			// faces; the transfers themselves run later in doSpecialTransfers. The list keeps
			// those faces out of the generic cutout copy.
			List<ThickFace> facesHandledByFaceFeatureModification = doFaceFeatureTransfers(toThing, fromThing);

			// Only the two parameter transfer types run here; doSpecialTransfers filters them out,
			// so each transfer runs once.
			List<String> messages = doParameterTransfers(toThing, fromThing);

			checkParserListeners(status, toThing);

			transferCutoutsThatDontNeedSpecialTreatment(fromThing, toThing, status, facesHandledByFaceFeatureModification);

			doSpecialTransfers(messages, toThing, fromThing);


			addModificationMessages(messages, toThing, fromThing);

			// this also must be done after the special transfers so that the part ids don't get
			// overwritten.
			doSpecialAssemblyTransfers(fromThing, toThing, status, nextRev, lastRev);
			return toThing;
		} else {
			String message = "failed to upgrade " + fromThing.getName() + " to revision " + nextRev + " because file was missing.";
			// The error appears in the status only for mechanical admins, but it is always logged
			// and thrown.
			Config.Instance().ifMechanicalAdmin(() -> {
				status.ifPresent(s->s.addError(message));
			});
			Logger.getInstance().addEntry("debug", message);
			throw new RevisionFailedException(message);
		}
	}

	/**
	 * Runs only when the source is an Assembly, and it casts the template copy to Assembly as
	 * well. Part IDs are transferred before face IDs and notes, and both the part-ID step and the
	 * feature-count check can abort the upgrade.
	 */
	private static void doSpecialAssemblyTransfers(Thing fromThing, Thing toThing, Optional<IStatusCollector> status, Integer nextRev, Integer lastRev) throws
			RevisionFailedException {
		if (fromThing instanceof Assembly) {
			Assembly newAssembly = (Assembly) toThing;
			Assembly oldAssembly = (Assembly) fromThing;

			newAssembly.setID(oldAssembly.getID());

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering part ids..."));
			});
			transferPartIDsFromOldToNew(oldAssembly, newAssembly);

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering face ids..."));
			});
			transferFaceIDsFromOldToNew(oldAssembly, newAssembly);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			// Feature counts are compared one level deep; any difference, up or down, aborts with
			// a message listing the missing, extra or duplicated features.
			int numFeaturesInOld = ThingInterrogator.getNumberUserFeaturesOneLevel(oldAssembly);
			int numFeaturesInNew = ThingInterrogator.getNumberUserFeaturesOneLevel(newAssembly);
			UserFeatureCollectorStrategy.getUserFeaturesin(newAssembly);
			if (numFeaturesInOld != numFeaturesInNew) {
				StringBuilder messageSB = makeErrorMessageForMissingThing2Ds(fromThing, newAssembly, numFeaturesInOld > numFeaturesInNew);
				Logger.getInstance().addEntry("error", messageSB.toString());

				// an upgrade isn't possible in this case
				throw new RevisionFailedException(messageSB.toString());
			}

			// old files might want to bring over old tumbler finish, which can't be done inside the template
			checkAndFixTumblerFinish(newAssembly, oldAssembly);

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering notes..."));
			});
			// Notes are matched to their new owners by ID, so this step depends on the part and
			// face IDs copied above.
			transferNotesFromOldToNew(oldAssembly, newAssembly);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering welds..."));
			});
			transferWeldsFromOldToNew(oldAssembly, newAssembly);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering assembly projected views..."));
			});
			transferProjectedViews(oldAssembly, newAssembly);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering assembly toplevelinstructions..."));
			});
			transferWIAndPremadeWIs(oldAssembly, newAssembly);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     recalculating layers..."));
			});
			// Layers are added to matching faces first; then every path face recomputes its layers
			// from its children, with the faces processed in a parallel stream.
			transferLayersFromOldToNewFaces(oldAssembly, newAssembly);
			ThingExplorer.getPathFaces((Assembly) toThing).parallelStream().forEach(face -> face.updateLayersBasedOnChildren());
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});

			// Reference fixing after the upgrade happens only on the final step, matching the
			// fixRefs call in doOneRevisionUpgrade.
			if (Objects.equals(nextRev, lastRev)) {
				References.fixRefsAfterUpgrade(newAssembly);
			}

		}
	}

	/**
	 * The template's modifications for the old object's revision are applied to the new object;
	 * null results are dropped.
	 */
	private static void addModificationMessages(List<String> messages, Thing toThing, Thing fromThing) {
		messages.addAll(
				toThing.getRevisionManager()
					.getAllModsForRevision(fromThing)
					.stream()
					.map(modification -> modification.modify(toThing))
					.filter(message -> null != message)
					.collect(Collectors.toList()));
	}

	/**
	 * Every transfer except the two parameter types, each applied from the old object to the new
	 * one; this includes the face-feature transfers collected earlier.
	 */
	private static void doSpecialTransfers(List<String> messages, Thing toThing, Thing fromThing) {
		messages.addAll(
				toThing.getRevisionManager()
					.getAllTransfersForRevision(fromThing)
					.stream()
					.filter(transfer -> !(transfer instanceof ParameterTransferModification || transfer instanceof NumericParameterTransferModification))
					.map(transfer -> transfer.modify(fromThing, toThing))
					.filter(message -> null != message)
					.collect(Collectors.toList()));
	}

	/**
	 * Only an Assembly-to-Assembly step copies cutouts; any other pairing does nothing.
	 */
	static void transferCutoutsThatDontNeedSpecialTreatment(Thing fromThing, Thing toThing, Optional<IStatusCollector> status, List<ThickFace> facesHandledByFaceFeatureModification) {
		if (fromThing instanceof Assembly && toThing instanceof Assembly) {
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     transfering cutouts from faces which don't need special handling..."));
			});
			transferCutoutsFromOldToNewForNonFaceTransferFacesExcludingHandledFaces((Assembly) fromThing, (Assembly) toThing, facesHandledByFaceFeatureModification);
			Config.Instance().ifProgramAdmin(() -> {
				status.ifPresent(s->s.appendStatus("     done"));
			});
		}
	}

	public static void checkParserListeners(Optional<IStatusCollector> status, Thing toThing) {
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(s->s.appendStatus("     recalculating values..."));
		});
		
		// regenerate the parser's listeners
		toThing.getParser().checkListeners();
		
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(s->s.appendStatus("     done"));
		});
	}

	/**
	 * The complement of doSpecialTransfers: only ParameterTransferModification and
	 * NumericParameterTransferModification run here.
	 */
	private static List<String> doParameterTransfers(Thing toThing, Thing fromThing) {
		List<String> messages =
				toThing.getRevisionManager()
					.getAllTransfersForRevision(fromThing)
					.stream()
					.filter(transfer -> transfer instanceof ParameterTransferModification || transfer instanceof NumericParameterTransferModification)
					.map(transfer -> transfer.modify(fromThing, toThing))
					.filter(message -> null != message)
					.collect(Collectors.toList());
		return messages;
	}

	/**
	 * Transfers that map a face onto itself are excluded. Source faces that cannot be found by
	 * name are dropped without a message. fromThing is cast to Assembly only if at least one such
	 * transfer survives the filters.
	 */
	private static List<ThickFace> doFaceFeatureTransfers(Thing toThing, Thing fromThing) {
		return toThing.getRevisionManager()
			.getAllTransfersForRevision(fromThing)
			.stream()
			.filter(FaceFeatureTransferModification.class::isInstance)
			.map(FaceFeatureTransferModification.class::cast)
			.filter(transfer -> !transfer.isFaceToSameFace())
			.map(transfer -> transfer.getFromFaceByNameIn((Assembly) fromThing))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.collect(Collectors.toList());
			// TODO propagate out error messages if not found
	}

	private static void transferParameters(Optional<IStatusCollector> status, Thing fromThing, Thing toThing, Integer nextRev) {
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(s->s.appendStatus("     transfering parameters..."));
		});
		transferParametersFromOldToNew(fromThing, toThing, nextRev);
		Config.Instance().ifProgramAdmin(() -> {
			status.ifPresent(s->s.appendStatus("     done"));
		});
	}

	/**
	 * Each RevisionModificationMessage is evaluated against the old object and its text is shown
	 * in blue; other revision changes are ignored here.
	 */
	private static void getRevisionMessages(Thing toThing, Thing fromThing, Optional<IStatusCollector> status) {
		toThing.getRevisionManager()
			.getRevisionChanges()
			.stream()
			.filter(rc -> rc instanceof RevisionModificationMessage)
			.map(rc -> (RevisionModificationMessage)rc)
			.forEach(m -> {
				String modStr = m.modify(fromThing);
				status.ifPresent(s -> s.appendStatus(modStr, Color.BLUE));
			});
	}

	/**
	 * Acts only when the old part number is exactly "Flat Panel Template" and the new template
	 * lacks a Tumbler parameter that the old one had. If the old formula evaluates to exactly 1.0,
	 * the new Default Color formula is set to "Tumbler Finish". A parse failure is written to file
	 * and the upgrade continues.
	 */
	private static void checkAndFixTumblerFinish(Assembly newAssembly, Assembly oldAssembly) {
		if (oldAssembly.getPartnumber().equals("Flat Panel Template")) {
			Parameter newTumblerPara = newAssembly.getParser().getLastParameterSubSet().getParamByName("Tumbler");
			Parameter oldTumblerPara = oldAssembly.getParser().getLastParameterSubSet().getParamByName("Tumbler");

			if (null == newTumblerPara && null != oldTumblerPara) {
				try {
					if (oldAssembly.getParser().getLastParameterSubSet().parse(oldTumblerPara.getFormula()) == 1.0) {
						newAssembly.getParser().getParameterSet().getParamByName("Default Color").setFormula("Tumbler Finish");
					}
				} catch (BadFormulaException ex) {
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to bring over the old tumbler finish.");
				}
			}
		}
	}

	/** Save all of the old notes in the new part */
	public static void transferNotesFromOldToNew(Assembly oldAssembly, Assembly newAssembly) {
		// Each old note is added to every non-transient thing in the new assembly whose ID equals
		// the ID of the note's parent. A note whose parent ID has no match is dropped, and the
		// parent is cast to Thing.
		List<Note> oldNotes = ThingInterrogator.getNotesListFromThing(oldAssembly);
		oldNotes.forEach(note -> {
			newAssembly.streamExistingNonTransient()
				.filter(t -> t.getID().equals(((Thing) note.getParent()).getID()))
				.forEach(t -> t.addNote(note));
		});
	}

	/**
	 * Considers only faces for which hasSameParentAssembly holds for their own assembly. A target
	 * face is chosen by an exact name-and-display-name match, or failing that by either one.
	 * Source faces already handled by face-feature transfers are skipped.
	 */
	private static void transferCutoutsFromOldToNewForNonFaceTransferFacesExcludingHandledFaces(Assembly fromA, Assembly toA, List<ThickFace> facesAlreadyHandled) {
		List<ThickFace> fromFaces = fromA.streamExisting()
				.filter(ThickFace.class::isInstance)
				.map(ThickFace.class::cast)
				.filter(f -> ThingInterrogator.hasSameParentAssembly(fromA, f))
				.collect(Collectors.toList());

		List<ThickFace> toFaces = toA.streamExisting()
				.filter(ThickFace.class::isInstance)
				.map(ThickFace.class::cast)
				.filter(f -> ThingInterrogator.hasSameParentAssembly(toA, f))
				.collect(Collectors.toList());

		fromFaces.removeAll(facesAlreadyHandled);

		fromFaces.forEach(fromFace -> {
			Optional<ThickFace> toFace = getSameFace(fromFace, toFaces);
			if (!toFace.isPresent()) {
				toFace = getProbablySameFace(fromFace, toFaces);
			}
			if (toFace.isPresent()) {
				// The modification is built partly so it can be compared against the template's
				// declared transfers; the contains check depends on
				// FaceFeatureTransferModification's equality.
				FaceFeatureTransferModification mod = new FaceFeatureTransferModification(fromA.getRevisionManager().getRevision(), fromFace.getName(), toFace.get().getName(), null, false);
				// skip faces whose modifications are already specified for this revision
				if (!toA.getRevisionManager().getAllTransfersForRevision(fromA).contains(mod)) {
					mod.modifyFace(fromFace, toFace.get());
				}
			}
		});
	}

	/**
	 * Only exact name-and-display-name matches receive layers, and those layers are added to the
	 * template's existing ones rather than replacing them.
	 */
	private static void transferLayersFromOldToNewFaces(Assembly fromA, Assembly toA) {
		List<ThickFace> fromFaces = ThingExplorer.getFaces(fromA);
		List<ThickFace> toFaces = ThingExplorer.getFaces(toA);

		// NOTE WILL NOT BE EXACTLY CORRECT BECAUSE DIFFERENT FACES WILL HAVE SAME NAMES
		// PROBABLY
		fromFaces.forEach(fromFace -> {
			Optional<ThickFace> toFace = getSameFace(fromFace, toFaces);
			if (toFace.isPresent()) {
				toFace.get().addLayers(fromFace.getLayers());
			}
		});
	}

	/**
	 * Only welds that are not marked as template welds are carried over and added to the new
	 * assembly.
	 */
	private static void transferWeldsFromOldToNew(Assembly oldA, Assembly newA) {
		if (null != newA && null != oldA && null != oldA.getWelds()) {
			oldA.getWelds().stream()
				.filter(weld -> !weld.getDesignTraits().isTemplate())
				.forEach(weld -> newA.addWeld(weld));
		}
	}

	/**
	 * The first face in list order whose name and display name both match wins.
	 */
	private static Optional<ThickFace> getSameFace(ThickFace fromFace, List<ThickFace> toFaces) {
		// NOTE WILL NOT BE EXACTLY CORRECT BECAUSE DIFFERENT FACES WILL HAVE SAME NAMES
		// PROBABLY
		return toFaces.stream()
			.filter(face -> fromFace.getName().equals(face.getName()))
			.filter(face -> fromFace.getDisplayName().equals(face.getDisplayName()))
			.findFirst();
	}

	/**
	 * A looser fallback: the first face matching on either name or display name.
	 */
	private static Optional<ThickFace> getProbablySameFace(ThickFace fromFace, List<ThickFace> toFaces) {
		return toFaces.stream().filter(face -> fromFace.getName().equals(face.getName()) || fromFace.getDisplayName().equals(face.getDisplayName())).findFirst();
	}

	/**
	 * Rebuilds a thing from its template at the same revision, carrying over the design ID and
	 * parameters, plus faces for Thing3Ds. Part and face IDs, notes and welds are not transferred
	 * here, and the original is returned when no template Thing exists.
	 */
	public static Thing copyRevisionFromTemplate(Thing fromThing) {
		int currentRev = fromThing.getRevisionManager().getRevision();
		FileTreeNode node = PartsManager.Instance().getItemByPartNum(fromThing.getPartnumber());
		if (!(node instanceof FileTreeItem)) {
			return fromThing;
		}
		FileTreeItem fti = (FileTreeItem) node;
		IsExportable nextExportable = fti.getItemByRev(currentRev);

		if (nextExportable instanceof Thing) {
			Thing toThing = (Thing) nextExportable;

			toThing.setDesignID(fromThing.getDesignID());

			transferParametersFromOldToNew(fromThing, toThing, currentRev);
			if (nextExportable instanceof Thing3D) {
				TransferFacesBetweenCopiesVisitorStrategy.performOn(
						(Thing3D)fromThing,
						(Thing3D)toThing
				);
			} else {
				Logger.getInstance().addEntry("debug", "not implemented yet for " + nextExportable.getClass().getName() + "!");
			}

			if (toThing instanceof Assembly) {
				((Assembly) toThing).setPdVersion(((Assembly) fromThing).getPdVersion());
				((Assembly) toThing).setPdUnits(((Assembly) fromThing).getPdUnits());
			}

			return toThing;
		} else {
			return fromThing;
		}

	}

	/**
	 * lostFeatures selects the report. When the count dropped, it lists old features missing from
	 * the new design; otherwise it lists duplicates on each side and new features with no old
	 * counterpart.
	 */
	private static StringBuilder makeErrorMessageForMissingThing2Ds(Thing fromThing, Assembly finalAssembly, boolean lostFeatures) {
		List<Thing2D> oldThings = ThingInterrogator.getUserFeatures((Assembly) fromThing);
		List<Thing2D> newThings = ThingInterrogator.getUserFeatures(finalAssembly);

		// this is how to find features which are missing when the count went down
		StringBuilder messageSB = new StringBuilder("Upgrade of ");
		messageSB.append(finalAssembly.getDisplayName());
		messageSB.append(": ");
		messageSB.append(finalAssembly.getDesignID());
		messageSB.append(" failed, First rev: ");
		messageSB.append(fromThing.getRevisionManager().getRevision());
		messageSB.append(" Second rev: ");
		messageSB.append(finalAssembly.getRevisionManager().getRevision());
		messageSB.append(Constants.eol);

		if (lostFeatures) {
			showMissingNewThings(oldThings, newThings, messageSB);
		} else {
			// there may be duplicate thing2ds, so report double added features
			// as well as missing ones
			showDuplicateThings("New", newThings, messageSB);
			showDuplicateThings("Old", oldThings, messageSB);

			showMissingOldThings(newThings, oldThings, messageSB);
		}
		return messageSB;
	}

	/**
	 * Matching is by ID only, checking each old feature against every new one.
	 */
	private static void showMissingNewThings(List<Thing2D> oldThings, List<Thing2D> newThings, StringBuilder messageSB) {
		List<Thing2D> missingThings = new ArrayList<>();
		for (Thing2D t2d : oldThings) {
			String id = t2d.getID();
			boolean thingFound = false;
			for (Thing2D t2dNew : newThings) {
				if (t2dNew.getID().equals(id)) {
					thingFound = true;
					break;
				}
			}
			if (!thingFound) {
				missingThings.add(t2d);
			}
		}
		messageSB.append("Missing Thing2Ds: ");
		messageSB.append(Constants.eol);
		for (Thing2D thing2D : missingThings) {
			messageSB.append(thing2D.toString());
			messageSB.append(" in face: ");
			messageSB.append(thing2D.getContainingFace());
			messageSB.append(Constants.eol);
		}
	}

	/**
	 * The mirror of showMissingNewThings: new features whose ID is absent from the old list are
	 * reported as extra.
	 */
	private static void showMissingOldThings(List<Thing2D> newThings, List<Thing2D> oldThings, StringBuilder messageSB) {
		List<Thing2D> missingThings = new ArrayList<>();
		for (Thing2D t2d : newThings) {
			String id = t2d.getID();
			boolean thingFound = false;
			for (Thing2D t2dOld : oldThings) {
				if (t2dOld.getID().equals(id)) {
					thingFound = true;
					break;
				}
			}
			if (!thingFound) {
				missingThings.add(t2d);
			}
		}
		messageSB.append(" Extra Thing2Ds: ");
		messageSB.append(Constants.eol);
		for (Thing2D thing2D : missingThings) {
			messageSB.append(thing2D.toString());
			messageSB.append(" in face: ");
			messageSB.append(thing2D.getContainingFace());
			messageSB.append(Constants.eol);
		}
	}

	/**
	 * An entry counts as a duplicate if any earlier entry has the same ID. For IDs [a,b,a,a], the
	 * entries at positions 2 and 3 are both listed. The section is written only when at least one
	 * duplicate is found.
	 */
	private static void showDuplicateThings(String label, List<Thing2D> newThings, StringBuilder messageSB) {
		List<Thing2D> duplicatedThings = new ArrayList<>();
		for (int i = 1; i < newThings.size(); i++) {
			Thing2D t = newThings.get(i);
			if (newThings.subList(0, i).stream()
					.map(Thing2D::getID)
					.anyMatch(id -> t.getID().equals(id))) {
				duplicatedThings.add(t);
			}
		}

		if (!duplicatedThings.isEmpty()) {
			messageSB.append(" Duplicated ");
			messageSB.append(label);
			messageSB.append(" Thing2Ds: ");
			messageSB.append(Constants.eol);
			for (Thing2D thing2D : duplicatedThings) {
				messageSB.append(thing2D.toString());
				messageSB.append(" in face: ");
				messageSB.append(thing2D.getContainingFace());
				messageSB.append(Constants.eol);
			}
		}
	}

	public static void transferFaceIDsFromOldToNew(Assembly oldThing, Assembly nextThing) {
		// currently don't verify by parent assembly
		List<ThickFace> oldFaces = ThingExplorer.streamFaces(oldThing).collect(Collectors.toList());
		List<ThickFace> newFaces = ThingExplorer.streamFaces(nextThing).collect(Collectors.toList());
		// A new face with no old match keeps the ID it came with from the template.
		newFaces.forEach(newFace -> getOldFaceFromNewFace(newFace, oldFaces).map(Thing::getID).ifPresent(newFace::setID));
	}

	/**
	 * Three passes, with the first hit winning. First an exact name ignoring case, tried only when
	 * the new name is non-empty. Then an exact display name ignoring case. Then an old display
	 * name that contains the new one, so "Top" can match "Top Left". One old face can supply its
	 * ID to several new faces.
	 */
	private static Optional<ThickFace> getOldFaceFromNewFace(ThickFace newFace, List<ThickFace> oldFaces) {
		if (newFace.getName() != null && !newFace.getName().isEmpty()) {
			for (ThickFace oldFace : oldFaces) {
				if (oldFace.getName().equalsIgnoreCase(newFace.getName())) {
					return Optional.of(oldFace);
				}
			}
		}

		for (ThickFace oldFace : oldFaces) {
			if (oldFace.getDisplayName().equalsIgnoreCase(newFace.getDisplayName())) {
				return Optional.of(oldFace);
			}
		}

		for (ThickFace oldFace : oldFaces) {
			if (oldFace.getDisplayName().toLowerCase().contains(newFace.getDisplayName().toLowerCase())) {
				return Optional.of(oldFace);
			}
		}

		return Optional.empty();
	}

	/**
	 * A count mismatch is only logged. For example, 5 old parts plus 1 added part number must
	 * equal 6 new parts, or a minor entry is written. A part with no old counterpart aborts the
	 * upgrade with a list of candidate old parts.
	 */
	public static void transferPartIDsFromOldToNew(Assembly oldThing, Assembly nextThing) throws RevisionFailedException {
		List<Part> oldParts = ThingInterrogator.getNonHardwarePartsThisThingOnly(oldThing);
		List<Part> newParts = ThingInterrogator.getNonHardwarePartsThisThingOnly(nextThing);
		List<String> partsAddedInRevision = nextThing.getRevisionManager().getPartsAddedInRevision();

		if (oldParts.size() + partsAddedInRevision.size() != newParts.size()) {
			Logger.getInstance().addEntry("minor", "different number of parts in " + oldThing.getName() + " conversion to revision " + nextThing.getRevisionManager().getRevision());
		}

		for (Part newPart : newParts) {
			// Parts whose part number is listed as added in this revision have no old counterpart
			// and keep the template's ID.
			if (partsAddedInRevision.contains(newPart.getPartnumber())) {
				continue;
			}

			Part oldPart = nextThing.getRevisionManager().getOldPartForPart(newPart, oldParts);
			if (oldPart != null) {
				// The matched old part supplies its ID, its flat pattern version if present, its
				// projected views and its work instructions.
				newPart.setID(oldPart.getID());
				// copy over the flatpatternversion
				oldPart.getFlatpatternVersion().ifPresent(newPart::setFlatpatternVersion);
				transferProjectedViews(oldPart, newPart);
				transferWIAndPremadeWIs(oldPart, newPart);
			} else {
				StringBuilder message = new StringBuilder("Could not find id for Part ");
				message.append(newPart.getPartnumber());
				message.append(" Part Name: ");
				message.append(newPart.getName());
				message.append(" ID: ");
				message.append(newPart.getID());
				message.append(" in assembly ");
				message.append(nextThing.getName());
				message.append(" toRev: ");
				message.append(nextThing.getRevisionManager().getRevision());
				message.append(Constants.eol);
				message.append("Possible part names:");
				for (Part part : oldParts) {
					message.append(Constants.eol);
					message.append(part.getName());
					message.append(" ");
					message.append(part.getID());
				}
				Logger.getInstance().addEntry("debug", message.toString());
				throw new RevisionFailedException(message.toString());
			}
		}
	}

	/**
	 * Old dimensioned views and view things are added to the new object's managers; whatever the
	 * template already held is kept.
	 */
	private static void transferProjectedViews(Thing3D oldThing3D, Thing3D newThing3D) {
		DimensionedViewManager dimViewManager = newThing3D.getDimensionedViewManager();
		oldThing3D.getDimensionedViewManager().streamDimensionedViews().filter(DimensionedView.class::isInstance)
				.map(DimensionedView.class::cast)
				.forEach(dimViewManager::addDimensionedView);

		ViewThing3DManager viewManager = newThing3D.getViewThing3DManager();
		oldThing3D.getViewThing3DManager().getViewThing3Ds()
				.forEach(viewManager::addViewThing3DByVisibility);
	}

	/**
	 * Old instructions replace the new ones only when present: the top-level instruction only if
	 * one exists, and premade instructions only if the old set is non-empty.
	 */
	public static void transferWIAndPremadeWIs(Thing3D oldThing, Thing3D newThing) {
		oldThing.getTopLevelInstruction().ifPresent(newThing::setTopLevelInstruction);
		PremadeWorkInstructions oldPremadeWIs = oldThing.getPremadeInstructions();
		if (!oldPremadeWIs.isEmpty()) {
			newThing.setPremadeInstructions(oldPremadeWIs);
		}
	}

	/**
	 * Formulas are copied, not evaluated values, by matching template parameters on label. Old
	 * parameters with no same-labelled parameter in the new template are logged as minor and
	 * skipped.
	 */
	public static void transferParametersFromOldToNew(Thing oldThing, Thing nextAssem, Integer rn) {
		List<Parameter> templateParameters = oldThing.getParser().getParameterSet().getTemplateParams();
		for (Parameter oldParameter : templateParameters) {
			Parameter newParameter = nextAssem.getParser().getParameterSet().getTemplateParamByName(oldParameter.getLabel());
			if (newParameter != null) {
				newParameter.setFormula(oldParameter.getFormula());
				Logger.getInstance().addEntry("silly", "copied parameter " + newParameter + " to rev " + Integer.toString(rn));
			} else {
				Logger.getInstance().addEntry("minor", "unable to find parameter "
						+ oldParameter + " in " + nextAssem.getName() + " rev " + rn.toString());
			}
		}
	}
}
