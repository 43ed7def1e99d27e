package com.honeywell.irmnano.util;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BDefaultNotificationClasses;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;
import com.honeywell.irmnano.fbfactory.NanoFbFactory;
import com.honeywell.irmnano.manager.AutomaticProperties;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BIrmWsTextBlock;
import com.honeywell.irmnano.manager.FunctionBlockAndSlotFromLink;
import com.honeywell.irmnano.manager.HwCompatibilityConfiguration;
import com.honeywell.irmnano.manager.IIrmFolder;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.manager.NanoFolderType;
import com.honeywell.irmnano.manager.NanoJobContext;
import com.honeywell.irmnano.protocol.NanoCtrlCords;
import com.honeywell.irmnano.protocol.ip.BIPSettings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;

/**
 * Helper methods for components.
 */
public final class ComponentHelper
{

   private static Boolean printoutIsAvailable = null;

   private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

   public static final String DEFAULT_VALUE = "DefaultValue";
   
   public static final String RELINQUISH_DEFAULT_VALUE = "RelinquishDefault";

   /*
    * constants used to compute position for new function blocks
    */
   private static final int START_X_POSITION = 3;
   private static final int START_Y_POSITION = 3;
   private static final int OFFSET_X_POSITION = 20;
   public static final int OFFSET_Y_POSITION = 3;
   public static final int FUNCTION_BLOCK_WIDTH = 12;
   public static final int FUNCTION_BLOCK_WIDTH_FOR_ACTUATOR_POS = 16;
   public static final int FUNCTION_BLOCK_HEIGHT = 8;
   public static final int INCREASE_Y_POSITION = 1;
   private static final int NANO_FB_MASK = 0x10000002;
   private static final String LINK = "link?";
   private static final String LOG_CLASS_PREFIX = "ComponentHelper";
   private static final int PROPRITARY_513 = 0x0000201;
   /**
    * These are looked up once when the class loads and back the type checks below; Type.is also
    * matches subtypes.
    */
   private static TypeInfo bacnetNumericWritable =
           BTypeSpec.make("honIrmControl:BacnetNumericWritable").getTypeInfo();
   private static TypeInfo bacnetNumericValue =
           BTypeSpec.make("honIrmControl:BacnetNumericValue").getTypeInfo();

   private static TypeInfo bacnetNumericInput =
           BTypeSpec.make("honIrmControl:BacnetNumericInput").getTypeInfo();
   private static TypeInfo bacnetNumericOutput =
           BTypeSpec.make("honIrmControl:BacnetNumericOutput").getTypeInfo();

   private static TypeInfo bacnetEnumWritable =
           BTypeSpec.make("honIrmControl:BacnetEnumWritable").getTypeInfo();
   private static TypeInfo bacnetEnumValue =
           BTypeSpec.make("honIrmControl:BacnetEnumValue").getTypeInfo();
   private static TypeInfo bacnetEnumOutput =
           BTypeSpec.make("honIrmControl:BacnetEnumOutput").getTypeInfo();

   private static TypeInfo bacnetBooleanWritable =
           BTypeSpec.make("honIrmControl:BacnetBooleanWritable").getTypeInfo();
   private static TypeInfo bacnetBooleanValue =
           BTypeSpec.make("honIrmControl:BacnetBooleanValue").getTypeInfo();
   private static TypeInfo bacnetBooleanInput =
           BTypeSpec.make("honIrmControl:BacnetBooleanInput").getTypeInfo();
   private static TypeInfo bacnetBooleanOutput =
           BTypeSpec.make("honIrmControl:BacnetBooleanOutput").getTypeInfo();

   private static TypeInfo bacnetRefOut =
           BTypeSpec.make("honIrmControl:RefOut").getTypeInfo();


   /**
    * Only Static attributes and operations
    */
   private ComponentHelper()
   {
      // Throwing here also stops instantiation through reflection.
      throw new IllegalStateException();
   }

   /**
    * Find the first parent which is of the given class. Returns null if no parent of the given class is found.
    * 
    * @param <T> the desired class.
    * @param start the starting component (exclusive).
    * @param cls the type to be found.
    * @return The parent with the desired type; null if none can be found.
    */
   @SuppressWarnings("unchecked")
   public static <T> T findParent(final BComponent start, final Class<T> cls)
   {
      // The start itself is never returned. The walk stops at the root of the component space, and
      // an unmounted start gives null.
      if (start != null)
      {
         if (start.getComponentSpace() == null)
         {
            return null;
         }
         if (start != start.getComponentSpace().getRootComponent())
         {
            BComplex parent = start.getParent();
            if (cls.isInstance(parent))
            {
               return (T) parent;
            }
            else if (parent instanceof BComponent) { return findParent((BComponent) parent, cls); }
         }
      }
      return null;
   }

   /**
    * Get an array containing all links recursive from the given start point.
    * 
    * @param start the start point.
    * 
    * @return the array of links.
    */
   public static BLink[] getLinksRecursive(BComponent start)
   {
      ArrayList<BLink> list = new ArrayList<BLink>();
      getLinksRecursive(start, list);
      return list.toArray(new BLink[list.size()]);
   }

   /**
    * Get all links recursive from the given start point.
    * 
    * @param comp the start point.
    * @param list the array to be filled with links.
    */
   private static void getLinksRecursive(BComponent comp, ArrayList<BLink> list)
   {
      // Slots are loaded first so their children can be read. Nested components are searched depth
      // first, and links held inside values that are not components are not visited.
      SlotCursor<Property> cursor = comp.loadSlots().getProperties();
      while (cursor.nextObject())
      {
         BValue value = cursor.get();
         if (value instanceof BLink)
         {
            list.add((BLink) value);
         }
         else if (value instanceof BComponent)
         {
            getLinksRecursive((BComponent) value, list);
         }
      }
      cursor.close();
   }

   /**
    * Compare two list of links and reset corresponding links in both lists to null.
    * 
    * @param links1 first list; updated.
    * @param links2 second list; updated.
    */
   public static void unmaskCommonLinks(BLink[] links1, BLink[] links2)
   {
      // Links are paired one to one: because of the break, each links1 entry clears at most one
      // links2 entry, so duplicates on one side need matching duplicates on the other. Entries
      // still non-null afterwards have no counterpart. Null entries, and links that toRelativePath
      // cannot express, are never matched.
      for (int i = 0; i < links1.length; i++)
      {
         String source = toRelativePath(links1[i]);
         if (source != null) /* else: the link cannot be compared, leave it alone */
         {
            for (int k = 0; k < links2.length; k++)
            {
               String target = toRelativePath(links2[k]);
               if (source.equals(target))
               {
                  links1[i] = null;
                  links2[k] = null;
                  break;
               }
            }
         }
      }
   }

   /**
    * Converts the path in the link to a path that is valid in the certain context.
    * 
    * @param link the link (must be in a program).
    * 
    * @return the corresponding path relative to the program of the link.
    */
   public static String toRelativePath(BLink link)
   {
      if (link != null)
      {
         BComponent source = link.getSourceComponent();
         BComponent target = link.getTargetComponent();
         if(null == source || null == target)
         {
          return null;
         }
         // Only links whose two ends are IRM supported components of the same program get a path,
         // for example "/Folder/Fb1.out->/Fb2.in". Every other link yields null and so is never
         // compared.
         if (source instanceof BIIRMSupportedComponent && target instanceof BIIRMSupportedComponent)
         {
            BIIRMSupportedComponent sourceFb = (BIIRMSupportedComponent) source;
            BIIRMSupportedComponent targetFb= (BIIRMSupportedComponent) target;
            BIrmProgram targetProgram = targetFb.getProgram();
            BIrmProgram sourceFbProgram = sourceFb.getProgram();

            if (sourceFbProgram == targetProgram) /* just consider links used inside a program */
            {
               String s1 = toRelativePath(sourceFbProgram, (BComponent) sourceFb) + "." + link.getSourceSlotName();
               String s2 = toRelativePath(targetProgram, (BComponent) targetFb) + "." + link.getTargetSlotName();
               return s1 + "->" + s2;
            }
         }
      }
      return null;
   }

   /**
    * Convert the local path of the component to one that is context for a given root component.
    *
    * @param start the root of the target context.
    * @param component the component with absolute path.
    *
    * @return the component path relative to the root (start).
    */
   public static String toRelativePath(BComponent start, BComponent component)
   {
      if (component != null)
      {
         SlotPath slotPath = component.getSlotPath();
         SlotPath startSlotPath = start.getSlotPath();
         if (slotPath != null && startSlotPath != null)
         {
            String path = slotPath.toString();
            String home = startSlotPath.toString();
            // Example: start "/Drivers/Prog" and component "/Drivers/Prog/Folder/Fb" give
            // "/Folder/Fb", and the start itself gives "/". A null component, a missing slot path
            // or a component outside the start gives "".
            if (path.startsWith(home))
            {
               return path.length() > home.length() ? path.substring(home.length()) : "/";
            }
         }
      }
      return "";
   }

   /**
    * Compare two IRM programs and create necessary links between the targetBase program and its components based on a link defined between the source program and its
    * components.
    * 
    * @param targetBase the base location in the target component where the link is searched.
    * @param templateLink the link from the source component that is used as template.
    */
   public static void createLinkFromTemplate(BIrmProgram targetBase, BLink templateLink)
   {
      if (templateLink == null)
      {
         return;
      }

      BComponent tmplTarget = templateLink.getTargetComponent();
      BComponent tmplSource = templateLink.getSourceComponent();
      if (tmplTarget instanceof BIIRMSupportedComponent && tmplSource instanceof BIIRMSupportedComponent)
      {
         BIIRMSupportedComponent tmplTargetFb = (BIIRMSupportedComponent) tmplTarget;
         BIIRMSupportedComponent tmplSourceFb = (BIIRMSupportedComponent) tmplSource;
         BIrmProgram tmplTargetProgram = tmplTargetFb.getProgram();
         BIrmProgram tmplSourceProgram = tmplSourceFb.getProgram();

         /* the source and target must be in the same program, but the program is different from targetBase */
         if (tmplTargetProgram == tmplSourceProgram && tmplSourceProgram != targetBase)
         {
            // Both ends are located by their paths relative to the template's program, so
            // targetBase must mirror that layout; if either end is not found no link is made.
            BComponent target = findComponentFromPath(targetBase, toRelativePath(tmplTargetProgram, (BComponent) tmplTargetFb));
            BComponent source = findComponentFromPath(targetBase, toRelativePath(tmplSourceProgram, (BComponent) tmplSourceFb));

            if (target != null && source != null)
            {
               // The new link refers to its source by handle ord, so the source must already be
               // mounted in a component space. The link is created enabled and is activated only
               // after it has been added to the target.
               BLink link = new BLink(source.getHandleOrd(), templateLink.getSourceSlotName(), templateLink.getTargetSlotName(), true);
               target.add(findFreePropertyName(target, "Link"), link);
               link.activate();
            }
         }
      }
   }

   /**
    * Finds a free slot name by prefix. If the prefix slot is already used an incremented number is added to the prefix.
    * 
    * @param component the component to check.
    * @param prefix the prefix to be used for the slot name.
    * 
    * @return the new slot name
    */
   private static String findFreePropertyName(BComponent component, String prefix)
   {
      List<String> names = new ArrayList<String>();
      for (Property property : component.getPropertiesArray())
      {
         names.add(property.getName());
      }
      if (!names.contains(prefix))
      {
         return prefix;
      }
      // Names tried are "Link", then "Link1" up to "Link127"; once all 128 are taken an
      // IndexOutOfBoundsException is thrown.
      for (int i = 1; i < 128; i++)
      {
         String attemptName = prefix + i;
         if (!names.contains(attemptName))
         {
            return attemptName;
         }
      }
      throw new IndexOutOfBoundsException();
   }

   /**
    * Find the component relative to the starting component (base).
    * 
    * @param base the starting component.
    * @param path the relative path of the searched component.
    * 
    * @return the searched component.
    */
   public static BComponent findComponentFromPath(BComponent base, String path)
   {
      if (path != null && !path.isEmpty())
      {
         BComponent result = base;
         // Each "/"-separated token is looked up as a child slot name, so "/Folder/Fb" descends
         // from base to Folder to Fb. A token naming a missing slot or a value that is not a
         // component ends the search with null.
         StringTokenizer st0 = new StringTokenizer(path,"/");
         String token;
         while (st0.hasMoreTokens())
         {
            token = st0.nextToken();
            if (token.isEmpty())
            {
               continue;
            }

            BValue bValue = result.get(token);
            if (null == bValue)
            {
               return null;
            }
            if (!(bValue instanceof BComponent))
            {
               return null; /* path has unexpected format. */
            }
            result = (BComponent) bValue;
         }

         // A path without tokens, such as "/", would resolve to the base itself; that is reported
         // as null so the base is never taken as a match.
         return result != base ? result : null; /* the base itself is not a result */
      }
      else
      {
         return null;
      }
   }

   /**
    * Compare two complex of IRM Supported components and crop adjusting the target accordingly to the source. It crops the targetParent folder that needs to replaced and it
    * returns array of source nodes of the likely BIIRMSupportedComponent of the targetFolder.
    *
    * @param sourceChildren source Irm Supported components complex
    * @param targetParent target Irm Supported components complex (to replace with a clone of the source complex.)
    *
    * @return Source nodes of likely BIIRMSupportedComponent of the targetParent which will need to be replace.
    */
   public static BIIRMSupportedComponent[] cropTargetNanoComponents(BIIRMSupportedComponent[] sourceChildren, BIrmFolder targetParent)
   {
      return cropTargetNanoComponents(sourceChildren, targetParent, null);
   }

   /**
    * Compare two complex of IRM Supported components and crop adjusting the target accordingly to the source. It crops the targetParent folder that needs to replaced and it
    * returns array of source nodes of the likely BIIRMSupportedComponent of the targetFolder.
    *
    * @param sourceChildren source Irm Supported components complex
    * @param targetParent target Irm Supported components complex (to replace with a clone of the source complex.)
    * @param ctx context to use when removing slots
    *
    * @return Source nodes of likely BIIRMSupportedComponent of the targetParent which will need to be replace.
    */
   public static BIIRMSupportedComponent[] cropTargetNanoComponents(BIIRMSupportedComponent[] sourceChildren, BIIRMSupportedComponent targetParent, Context ctx)
   {
      // A missing target yields an empty array rather than null, so callers can always iterate the
      // result.
      if(null == targetParent)
      {
         return new BIIRMSupportedComponent[0];
      }
      BIIRMSupportedComponent[] targetChildren = (BIIRMSupportedComponent[]) ((BComponent) targetParent).getChildren(BIIRMSupportedComponent.class);

      // Programs are never cropped; their children are returned as they stand.
      if (targetParent instanceof BIrmProgram)
      {
         return targetChildren;
      }
      // Children are matched by position and type only. Each pass removes every target child that
      // has no source child at the same index or whose type differs, fetches the remaining
      // children again and repeats until a pass removes nothing. Example: source types [A, B] and
      // target types [A, C, B] lose C, leaving [A, B]. Afterwards the target never has more
      // children than the source.
      boolean isConsistent;
      /* ensure that the types of the children of the a likely BIIRMSupportedComponent matches */
      do
      {
         isConsistent = true;
         for (int i = 0; i < targetChildren.length; i++)
         {
            BComponent targetChild = (BComponent) targetChildren[i];
            if (i < sourceChildren.length && sourceChildren[i].getType() == targetChild.getType())
            {
               continue;
            }
            /* remove likely BIIRMSupportedComponent because it does not exist in the exported one anymore */
            if (ctx == null)
            {
               ((BComponent) targetParent).remove(targetChild.getName());
            }
            else
            {
               ((BComponent) targetParent).remove(targetChild.getName(), ctx);
            }
            // A removal shifts the later children, so the array is fetched again before the pass
            // goes on.
            targetChildren = (BIIRMSupportedComponent[]) ((BComponent) targetParent).getChildren(BIIRMSupportedComponent.class);

            isConsistent = false;
         }
      }
      while (!isConsistent);

      return targetChildren;
   }

   /**
    * Compare two IRMNanoSynchronizedBasicBlock and sync their name if they are different, in nav tree and map
    * @param source the component with the new name
    * @param target the component to be renamed
    * @param irmSupportedCmpRanameMap {@link Map} to collect NanoFbs to send for handleRename for each of them separately
    */
   public static void syncIRMSupportedComponentName(BIIRMSupportedComponent source, BIIRMSupportedComponent target,
           Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRanameMap)
   {
      String oldName = ((BComponent) target).getName();
      String newName = ((BComponent) source).getName();
      if (!newName.equals(oldName)) /* just rename if the name has really changed */
      {
         if(((BComponent) target).getParent() instanceof BComponent)
         {
            BComponent targetParent = (BComponent) ((BComponent) target).getParent();
            try
            {
               // Renaming onto a name that is already used by a sibling would collide, so such
               // pairs are collected in the map for the caller to rename separately.
               BValue targetBlock = targetParent.get(newName);
               if(null == targetBlock)
               {
                  targetParent.rename(targetParent.getProperty(oldName), newName);
               }
               else
               {
                  /* the name 'newName' is already in use, collect the pair to be renamed separately */
                  irmSupportedCmpRanameMap.put(source, target);
               }
            }
            catch(Exception e)
            {
               // A failed rename is logged, and the display name is still updated below.
               LOG.log(Level.WARNING, e.toString(), e);
            }

            PropertyHelper.replaceDisplayName(targetParent, oldName, newName);
         }
      }
   }

   /**
    * Copy the coordinates of the source control to the target control if they differ.
    *
    * @param source the control with the new coordinates
    * @param target the control to be updated
    */
   public static void syncNanoControlPosition(BINanoControl source, BINanoControl target)
   {
      NanoCtrlCords newCords = source.nx().getCords();
      // Coordinates are written only when they differ, so an unchanged position causes no write on
      // the target.
      if(!newCords.equals(target.nx().getCords()))
      {
         target.nx().setNanoCords(newCords);
      }
   }

   /**
    * Create the function blocks of the onboard I/O package in the given folder.
    * 
    * @param folder the target folder for the function blocks.
    * @param onboardIoPackage the current onboard I/O package.
    */
   public static void expandOnboardIoPackage(BIrmFolder folder, BOnboardIo onboardIoPackage)
   {
      List<Integer> columns = new ArrayList<Integer>();
      List<String> fbNames = new ArrayList<String>();
      List<BNanoFunctionBlock> fbControls = new ArrayList<BNanoFunctionBlock>();
      try
      {
         // getTerminals fills three parallel lists with one entry per block, and
         // createFunctionBlocks consumes them by index.
         onboardIoPackage.getTerminals(columns, fbNames, fbControls);
         createFunctionBlocks(folder, columns, fbNames, fbControls);
         // The maps are reset only after all blocks have been created. If an exception is thrown
         // first, the maps keep their state and the blocks created so far stay in the folder.
         folder.resetDuplicationsMap();
         folder.resetTerminalAssignmentUpdateMap();
      }
      catch (Exception e)
      {
         LOG.log(Level.WARNING, e.toString(), e);
      }
   }

   /**
    * Create the function blocks of the notification class package in the given folder.
    *
    * @param folder the target folder for the function blocks.
    * @param notificationClasses the current default notification classes package.
    */
   public static void expandNoficationClassPackage(BComponent folder, BDefaultNotificationClasses notificationClasses)
   {
      List<Integer> columns = new ArrayList<Integer>();
      List<String> fbNames = new ArrayList<String>();
      List<BNanoFunctionBlock> fbControls = new ArrayList<BNanoFunctionBlock>();
      try {
         notificationClasses.getNotificationClasses(columns, fbNames, fbControls);
         createFunctionBlocks(folder, columns, fbNames, fbControls);
      } catch (Exception e) {
         LOG.log(Level.WARNING, e.toString(), e);
      }
   }

   /**
    * Create a new function block for a reference out value.
    * 
    * @param folder the target folder for the function blocks.
    * @param dpName name of the data point to be expanded with RefOut.
    * @param devId device identifier.
    * @param boId object identifier.
    * @param xPos X position.
    * @param yPos Y position.
    */
   public static void createRefOut(IIrmFolder folder, String dpName, BBacnetObjectIdentifier devId, BBacnetObjectIdentifier boId, int xPos, int yPos)
   {
      createRefItem(folder, dpName + "_RefOut", 271, devId, boId, xPos, yPos);
   }

   /**
    * Create a new function block for a reference in value.
    * 
    * @param folder the target folder for the function blocks.
    * @param dpName name of the data point to be expanded with RefIn.
    * @param devId device identifier.
    * @param boId object identifier.
    * @param xPos X position.
    * @param yPos Y position.
    */
   public static void createRefIn(IIrmFolder folder, String dpName, BBacnetObjectIdentifier devId, BBacnetObjectIdentifier boId, int xPos, int yPos)
   {
      createRefItem(folder, dpName + "_RefIn", 270, devId, boId, xPos, yPos);
   }

   /**
    * Create a new function block for a reference in or reference out value.
    * 
    * @param folder the target folder for the function blocks.
    * @param name name of the data point to be expanded with RefIn or RefOut.
    * @param devId device identifier.
    * @param boId object identifier.
    * @param xPos X position.
    * @param yPos Y position.
    * @param refIsInput true to create a RefIn, false to create a RefOut.
    */
   public static void createRef(IIrmFolder folder, String name, BBacnetObjectIdentifier devId, BBacnetObjectIdentifier boId, int xPos, int yPos, boolean refIsInput)
   {
      if (refIsInput)
      {
         createRefIn(folder, name, devId, boId, xPos, yPos);
      }
      else
      {
         createRefOut(folder, name, devId, boId, xPos, yPos);
      }
   }

   /**
    * Create a new function block for a reference value.
    * 
    * @param folder the target folder for the function blocks.
    * @param name name of the new function block.
    * @param fbTypeId function block type.
    * @param devId device identifier.
    * @param boId object identifier.
    * @param xPos X position.
    * @param yPos Y position.
    */
   private static void createRefItem(IIrmFolder folder, String name, int fbTypeId, BBacnetObjectIdentifier devId, BBacnetObjectIdentifier boId, int xPos, int yPos)
   {
      BINanoControl block0 = NanoFbFactory.createNanoFunctionBlock(200, fbTypeId);
      // Nothing is added and no error is raised when the factory returns anything other than a
      // BNanoFunctionBlock.
      if (block0 instanceof BNanoFunctionBlock)
      {
         if (LOG.isLoggable(Level.INFO))
         {
            LOG.log(Level.INFO, MessageFormat.format("{0}.createRefItem: to add name[{1}?] devId=0x{3} BOID={2} FB={4}",
                    LOG_CLASS_PREFIX,
                    name,
                    Integer.toHexString(boId.getId()),
                    Integer.toHexString(devId.getId()),
                    Integer.toString(fbTypeId)));
         }
         // The trailing "?" lets the framework make the slot name unique, so several ref blocks
         // for the same data point can be added.
         String slotName = SlotPath.escape(name)+"?";
         ((BFolder) folder).add(slotName, (BNanoFunctionBlock) block0);
         // Ref blocks get the standard width and a height of 0. The device and object are stored
         // as bare instance numbers, with the object type kept separately.
         block0.nx().setNanoCords(new NanoCtrlCords(xPos, yPos, ComponentHelper.FUNCTION_BLOCK_WIDTH, 0));
         ((BNanoFunctionBlock) block0).setDevId(devId.getInstanceNumber());
         ((BNanoFunctionBlock) block0).setObjType(boId.getObjectType());
         ((BNanoFunctionBlock) block0).setObjInst(boId.getInstanceNumber());
      }
   }

   /**
    * Create the given function blocks in the folder, arranged in columns.
    * 
    * @param folder the target folder for the function blocks.
    * @param columns the column of each function block.
    * @param fbNames the function block names.
    * @param fbControls the function block controls.
    */
   private static void createFunctionBlocks(BComponent folder, List<Integer> columns, List<String> fbNames, List<BNanoFunctionBlock> fbControls)
   {
      // The three lists are read in parallel: entry i of columns, fbNames and fbControls describes
      // the same block, so columns and fbControls must be at least as long as fbNames.
      int colIdx = 0;
      int xPos = START_X_POSITION;
      int yPos = START_Y_POSITION;

      for (int i = 0; i < fbNames.size(); i++)
      {
         // A new column starts whenever the column index differs from the previous block's, not
         // only when it grows. Each change shifts x by 20 and resets y to 3. Example: columns 0,
         // 0, 1 put blocks at x 3, 3 and 23; if the first block is already in column 1 it lands at
         // x 23.
         if (columns.get(i) != colIdx)
         {
            xPos += OFFSET_X_POSITION;
            yPos = START_Y_POSITION;
            colIdx = columns.get(i);
         }

         try
         {
            // The name is escaped so any block name becomes a valid slot name.
            folder.add(SlotPath.escape(fbNames.get(i)), fbControls.get(i), BNanoFunctionBlock.fbAddedContext);

            /*
             * get wixel height from wsAnnotation
             */
            int fbWixelHeight = fbControls.get(i).getWsAnnotation().wixelHeight;
            if (fbControls.get(i).getTerminalTypeOfFunctionBlock().equals("ActuatorPositionFeedback"))
            {
               fbControls.get(i).nx().setNanoCords(new NanoCtrlCords(xPos, yPos, FUNCTION_BLOCK_WIDTH_FOR_ACTUATOR_POS, fbWixelHeight));
            }
            else
            {
               fbControls.get(i).nx().setNanoCords(new NanoCtrlCords(xPos, yPos, FUNCTION_BLOCK_WIDTH, fbWixelHeight));
            }

            // Advance below the block just placed: a block of wixel height 5 at y 3 moves the next
            // block to 3 + 5 + 1 = 9. A height of 0 falls back to the fixed step of 8, giving 11.
            yPos += (fbWixelHeight != 0) ? (fbWixelHeight + INCREASE_Y_POSITION) : FUNCTION_BLOCK_HEIGHT;
         }
         catch (IrmProgramException e)
         {
            // A rejected block is logged at FINEST and skipped; y is not advanced, so the next
            // block takes its place in the column.
            LOG.log(Level.FINEST, e.getMessage(), e);
         }
      }
   }

   /**
    * Set the annotation property with the given comment.
    * 
    * @param component the component to be commented.
    * @param comment the comment.
    * @param ctx the context used to add or set the property.
    */
   public static void setAnnotation(BComponent component, String comment, Context ctx)
   {
      // A null comment leaves any existing annotation untouched; an empty string is stored as
      // given.
      if(comment == null)
      {
         return;
      }
      else
      {
         String fieldName = SlotPath.escape(AutomaticProperties.ANNOTATION.getText());
         Property p = component.getProperty(fieldName);
         if(p == null)
         {
            // A new annotation slot is added with the summary flag and a change is signalled for
            // it, while an existing slot is simply overwritten through ctx.
            p = component.add(fieldName, BString.make(comment), Flags.SUMMARY, ctx);
            component.changed(p, null);
         }
         else
         {
            component.set(p, BString.make(comment), ctx);
         }
      }
   }

   /**
    * The annotation is returned if available.
    * 
    * @param component the component to read the annotation from.
    * 
    * @return the annotation string of the component, or null if there is none.
    */
   public static String getAnnotation(BComponent component)
   {
      String fieldName = SlotPath.escape(AutomaticProperties.ANNOTATION.getText());
      Property p = component.getProperty(fieldName);
      return p == null ? null : component.getString(p);
   }

   /**
    * Helper method to determine whether print out is available.
    *
    * @return true if the printout class exists
    */
   public static boolean isPrintoutAvailable()
   {
      // The lookup runs once and its result stays cached in the static field, so a printout module
      // that appears later is not noticed.
      if (printoutIsAvailable == null)
      {
         try
         {
            // An unknown type ends in TypeNotFoundException, which counts as not available.
            printoutIsAvailable = Sys.getRegistry().getType("clPrintout:PrintMe") != null;
         }
         catch (TypeNotFoundException exc)
         {
            printoutIsAvailable = false;
            if (LOG.isLoggable(Level.FINEST))
               LOG.log(Level.FINEST, MessageFormat.format("printout not supported: {0}", exc));
         }
      }
      return printoutIsAvailable.booleanValue();
   }

   /**
    * Check the breadcrumb assigned to a component recursively within the IRM Program that has been started in the given start module. It's not allowed that multiple
    * items are using the same breadcrumb value. A collected list of messages is returned in the messages parameter if a breadcrumb does not match.
    *
    * @param startFolder the IRM Program start module (root of the program).
    * @param messages a list of errors reports if a breadcrumb does not match the expectation.
    */
   public static void checkBreadcrumbs(final BIrmFolder startFolder, StringBuilder messages)
   {
      Map<Integer, List<BINanoControl>> bcs = new HashMap<Integer, List<BINanoControl>>(); // map of all items. key is breadcrumb and value are the items using the
                                                                                           // breadcrumb
      List<BINanoControl> items = startFolder.nx().getControlManager().getProgram().getNanoControls(startFolder.comp());
      // Each folder level builds its own map. A subfolder is counted among its parent's items,
      // while the items inside it are checked in the recursive call, so duplicates are only
      // reported among items of the same folder.
      for (BINanoControl item : items)
      {
         if (item instanceof BIrmFolder) /* 'item' is a folder - we are checking recursive */
         {
            addCompName(item, bcs);
            checkBreadcrumbs((BIrmFolder) item, messages); /* recursive call */
         }
         else if (item instanceof BNanoFunctionBlock)
         {
            addCompName(item, bcs); /* add the item to the bcs array */
         }
      }

      for (Map.Entry<Integer, List<BINanoControl>> entry : bcs.entrySet())
      {
         int bc = entry.getKey();

         if (bc == 0)
         {
            continue; /* don't check for breadcrumb 0 as it is valid that more than one item use this breadcrumb value */
         }

         List<BINanoControl> usingSameBreadcrumb = entry.getValue();
         if (usingSameBreadcrumb.size() > 1) /* a breadcrumb has been reused - add errors to messages */
         {
            // Each duplicated breadcrumb adds one header line, followed by one line per item using
            // it.
            messages.append(String.format("folder[%s] ord[%s] multiple use of breadcrumb[%d]", startFolder.getName(), startFolder.nx().getNanoOrd(), bc)).append(
                    "\n");
            if (LOG.isLoggable(Level.SEVERE))
            {
               LOG.log(Level.SEVERE, MessageFormat.format("ComponentHelper.checkBreadcrumbs folder[{0}] ord[{1}] multiple use of breadcrumb[{2}]",
                       startFolder.getName(),
                       startFolder.nx().getNanoOrd(),
                       Integer.toString(bc)));
            }

            for (BINanoControl item : usingSameBreadcrumb)
            {
               messages.append(String.format("  item[%s] type[%s] ord[%s]", item.comp().getName(), item.getType().getTypeName(), item.nx().getNanoOrd())).append(
                       "\n");
               if (LOG.isLoggable(Level.SEVERE))
               {
                  LOG.log(Level.SEVERE, MessageFormat.format("ComponentHelper.checkBreadcrumbs   item[{0}] type[{1}] ord[{2}]", item.comp().getName(), item.getType()
                          .getTypeName(), item.nx().getNanoOrd()));
               }
            }
         }
      }
   }

   /**
    * add the component item and its breadcrumb to the list
    *
    * @param item the item to add
    * @param bcs map of breadcrumbs to the items using them
    */
   private static void addCompName(BINanoControl item, Map<Integer, List<BINanoControl>> bcs)
   {
      int bc = item.nx().getNanoBreadcrumb();
      if (!bcs.containsKey(bc)) /* add the breadcrumb as key of the list */
      {
         bcs.put(bc, new ArrayList<BINanoControl>());
      }

      bcs.get(bc).add(item); /* add the item to the list */
   }

   /**
    * Reset the breadcrumbs of the components recursively below the given folder.
    *
    * @param startFolder the IRM Program start module (root of the program).
    * @param resetAll reset all breadcrumbs if true; otherwise reset only breadcrumb that are used multiple times
    *
    * @return the number of modified components
    */
   public static int resetBreadcrumbs(BIrmFolder startFolder, boolean resetAll)
   {
      int numberOfItems = 0;

      // As in checkBreadcrumbs, the list of breadcrumbs in use is local to this folder level, so a
      // value reused in another folder does not count as a duplicate.
      List<Integer> bcs = new ArrayList<Integer>();
      List<BINanoControl> items = startFolder.nx().getControlManager().getProgram().getNanoControls(startFolder.comp());

      for (BINanoControl item : items)
      {
         if (item instanceof BIrmFolder)
         {
            // Only folders of type ANY have their own breadcrumb reset, but every folder is
            // descended into.
            if (NanoFolderType.getFolderType(item) == NanoFolderType.ANY)
            {
               numberOfItems += resetBC("folder", item, bcs, resetAll);
            }
            numberOfItems += resetBreadcrumbs((BIrmFolder) item, resetAll); /* recursive call */
         }
         else if (item instanceof BNanoFunctionBlock)
         {
            numberOfItems += resetBC("funblk", item, bcs, resetAll);
         }
      }

      return numberOfItems;
   }

   /**
    * Reset the breadcrumb of the given item and add it to the list
    *
    * @param ident just for logging - either 'folder' or 'funblk'
    * @param item will modify the breadcrumb of this component
    * @param bcs list of breadcrumbs already in use; the breadcrumb of the item is added if not yet contained
    * @param resetAll reset the breadcrumb always, or only if it is already in use
    *
    * @return 1 if the item has been reset; otherwise 0
    */
   private static int resetBC(String ident, BINanoControl item, List<Integer> bcs, boolean resetAll)
   {
      int numberOfItems = 0;

      int bc = item.nx().getNanoBreadcrumb(); /* check breadcrumb value - reset only when marked as used or forced to reset */
      boolean bcIsInUse = bcs.contains(bc);

      // The first item seen with a breadcrumb keeps it, and later items with the same value are
      // reset. Example: siblings with 7, 7 and 9 and resetAll false reset only the second item,
      // which returns 1. Breadcrumb 0 is never recorded, so items with 0 are reset only when
      // resetAll is set.
      if (resetAll || bcIsInUse)
      {
         // The parent must be a BINanoControl; it is used only in the log lines.
         BINanoControl parent = (BINanoControl) item.comp().getParent().asComponent();

         if (LOG.isLoggable(Level.FINE))
         {
            LOG.log(bcIsInUse ? Level.SEVERE : Level.FINE,
                    MessageFormat
                    .format("ComponentHelper.resetBC (before) {0} name[{1}] type[{2}], bc[{3}] isInUse[{4}], pre[{5}], ord[{6}], mod[{7}] parentOrd[{8}]",
                            ident,
                            item.comp().getName(),
                            item.getType().getTypeName(),
                            Integer.toString(bc),
                            bcIsInUse,
                            Integer.toString(item.nx().getNanoPredecessor()),
                            item.nx().getNanoOrd(),
                            item.nx().getModifications(),
                            parent.nx().getNanoOrd()));
         }

         item.nx().initializeBreadcrumbAndFlags(1);

         if (LOG.isLoggable(Level.FINE))
         {
            LOG.log(Level.FINE, MessageFormat.format("ComponentHelper.resetBC (after)  {0} name[{1}] type[{2}], bc[{3}], pre[{4}], ord[{5}], mod[{6}], parentOrd[{7}]",
                    ident,
                    item.comp().getName(),
                    item.getType().getTypeName(),
                    Integer.toString(item.nx().getNanoBreadcrumb()),
                    Integer.toString(item.nx().getNanoPredecessor()),
                    item.nx().getNanoOrd(),
                    item.nx().getModifications(),
                    parent.nx().getNanoOrd()));
         }

         numberOfItems++;
      }

      if (bc != 0 && !bcIsInUse) /* is the breadcrumb already in use? */
      {
         bcs.add(bc);
      }

      return numberOfItems;
   }

   /**
    * Method is used to get the name for the item to get added to the specified parent and assigned to the control point.
    *
    * @param parent the parent component
    * @param baseName the base of the new name
    * @param maxRetry the maximum number appended to the name
    *
    * @return Name for the component block to be added or null, if none with this base name available.
    */
   public static String getUniqueName(BComponent parent, String baseName, int maxRetry)
   {
      // base name with the _New suffix
      StringBuilder newName = new StringBuilder(baseName).append("_New");
      // Example: baseName "Fan" gives "Fan_New". If that slot exists, "Fan_New1" up to "Fan_New"
      // plus maxRetry are tried. With maxRetry 0 or less and "Fan_New" taken, the result is null.
      // The returned name is already escaped for use as a slot name.
      boolean isNewNameFound = false;
      // check for default name
      Property childProperty = parent.getProperty(SlotPath.escape(newName.toString()));
      if (childProperty != null)
      { // name exists, go with trail till find within iterator
        for (int i = 1; i <= maxRetry; i++)
        {
          final String tempName = newName.toString() + i;
          //check the name in the parent
          childProperty = parent.getProperty(SlotPath.escape(tempName));
          if (childProperty == null)
          {
            newName.append(i);
            isNewNameFound = true;
            break;
          }
        }
      }
      else
      {
        isNewNameFound = true;
      }
      if (!isNewNameFound)
      {
         return null;
      }
      return SlotPath.escape(newName.toString());
   }

   /**
    * Copy the wire sheet annotation of the source sub folder to the target sub folder.
    *
    * @param source The newly imported source component.
    * @param target The component to be updated.
    */
   public static void syncSubFolderPosition(BIrmSubFolder source, BIrmSubFolder target)
   {
      BWsAnnotation wsNewAnnotation = source.getWsAnnotation();
      target.setWsAnnotation(wsNewAnnotation);
   }

   /**
    * Copy the wire sheet annotation of the source text block to the target text block.
    *
    * @param source The newly imported source component.
    * @param target The component to be updated.
    */
   public static void syncTextBlockPosition(BIrmWsTextBlock source, BIrmWsTextBlock target)
   {
      BWsAnnotation wsNewAnnotation = source.getWsAnnotation();
      target.setWsAnnotation(wsNewAnnotation);
   }

   /**
    * Rename the target sub folder to the name of the source sub folder if they differ.
    *
    * @param source The sub folder with the new name.
    * @param target The sub folder to be renamed.
    */
   public static void syncIRMSubFolderName(BIrmSubFolder source, BIrmSubFolder target)
   {
      String oldName = target.getName();
      String newName = source.getName();
      if (!newName.equals(oldName)) /* just rename if the name has really changed */
      {
         if(target.getParent() instanceof BComponent)
         {
            BComponent targetParent = (BComponent) target.getParent();
            targetParent.rename(targetParent.getProperty(oldName), newName);
            PropertyHelper.replaceDisplayName(targetParent, oldName, newName);
         }
      }
   }

   /**
    * checks if link is Composited
    *
    * @param link the link to check.
    * @return true if the slot of the link in its target component is composited, false if not
    */

   public static boolean isCompositedLink(BLink link)
   {
      final BComponent targetComponent = link.getTargetComponent();
      // The slot looked up is the link's own slot in the target component, not the slot it drives.
      // This therefore reports whether the link itself was added with Flags.COMPOSITE, as makeLink
      // does when isComposite is true.
      final Slot slot = targetComponent.getSlot(link.getName());

      return Flags.isComposite(targetComponent, slot);
   }

   /*
    * This method will return function block from the slot which has links added to composite.
    *
    * @params:link which has slot on composite component,link added flag to check which part of source and target we need to fetch.
    *
    * @return: function block and slot of function block which is linked to the composite component.
    */
   public static FunctionBlockAndSlotFromLink getSourceFBAndSlotFromLinkForComposite(BLink link, boolean isLinkAdded)
   {
      BComponent srcCmp = null;
      Slot srcSlot = null;
      try
      {
         srcCmp = link.getSourceComponent();
         srcSlot = link.getSourceSlot();

         // Walks upstream while the current slot is composite, following only the first link into
         // it each time, until a slot that is not composite is reached.
         while ((srcCmp.getFlags(srcSlot) & Flags.COMPOSITE) == Flags.COMPOSITE)
         {
            BLink[] links = srcCmp.getLinks(srcSlot);

            if (links.length > 0)
            {
               // With isLinkAdded, each inactive link on the way is activated, and that happens
               // only inside a station.
               if (isLinkAdded)
               {
                  if (!links[0].isActive())
                  {
                     activateLink(links[0]);
                  }

               }

               srcCmp = links[0].getSourceComponent();
               srcSlot = links[0].getSourceSlot();
            }
            else
            {
               // A composite slot with no incoming link ends the walk, and both fields of the
               // result are then null.
               srcCmp = null;
               srcSlot = null;
               break;
            }
         }
      }
      catch (Exception ex)
      {
         if (LOG.isLoggable(Level.WARNING))
         {
            LOG.log(Level.WARNING, ex.getMessage(), ex);
         }
         // Null is returned only after an exception; a dead end still returns an object holding a
         // null component and slot.
         return null;
      }
      return new FunctionBlockAndSlotFromLink(srcCmp, srcSlot);
   }

   /**
    * Activate the link when running in a station.
    *
    * @param link the link to activate
    */
   private static void activateLink(BLink link)
   {
      if (Sys.isStation())
      {
         link.activate();
      }
   }

   /*
    * This method will return function block from the slot which has links added to composite.
    *
    * @params:link which has slot on composite component
    *
    * @return: function block and slot of function block which is linked to the composite component.
    */
   public static FunctionBlockAndSlotFromLink getTargetFBAndSlotFromLinkForComposite(BLink link)
   {
      BComponent targetCmp = null;
      Slot targetSlot = null;
      try
      {
         targetCmp = link.getTargetComponent();
         targetSlot = link.getTargetSlot();

         // The same walk runs downstream, following the first knob of each composite slot.
         while ((targetCmp.getFlags(targetSlot) & Flags.COMPOSITE) == Flags.COMPOSITE)
         {
            Knob[] knobs = targetCmp.getKnobs(targetSlot);

            if (knobs.length > 0)
            {
               targetCmp = knobs[0].getTargetComponent();
               targetSlot = knobs[0].getTargetSlot();
            }
            else
            {
               targetCmp = null;
               targetSlot = null;
               break;
            }

         }
      }
      catch (Exception ex)
      {
         if (LOG.isLoggable(Level.WARNING))
         {
            LOG.log(Level.WARNING, ex.getMessage(), ex);
         }
         return null;
      }
      return new FunctionBlockAndSlotFromLink(targetCmp, targetSlot);
   }

   /**
    * This method will return target component's slot from the component to which link is made.
    *
    * @param slotInSourceComponent ,targetCmp.
    *
    * @return: slot of the target Component.
    *
    */
   public static Slot getSlotInTargetComponent(Slot slotInSourceComponent, BComponent targetComponent)
   {

      String slotName = slotInSourceComponent.getName();

      return targetComponent.getSlot(slotName);

   }

   /**
    * adds the new Slot to composite component.
    *
    * @param composite,child and slot which is to be composited.
    * @param slotName and slot direction
    *
    * @return the added slot
    */

   public static Slot addCompositeSlot(BComponent composite, BComponent child, Slot slot, String slotName, boolean isOut)
   {

      // get the facets of source point value
      BFacets facets = slot.getFacets();
      // Missing facets become BFacets.NULL, so add always receives facets.
      if(facets == null)
      {
         facets=BFacets.NULL;
      }

      // get a copy of the source point value
      BValue compSlot = child.get(slot.asProperty()).newCopy();

      // add slot and copy the status
      int flags = ((isOut)?(Flags.READONLY):0)|(child.getFlags(slot)) | Flags.COMPOSITE;

      // The composite receives a copy of the child's value so it holds its own instance. Its flags
      // are the child's plus COMPOSITE, plus READONLY for outputs. TRANSIENT is cleared so the
      // composite slot is persisted even when the child's slot is not.
      flags = flags & (~Flags.TRANSIENT);

      composite.add(slotName,compSlot,flags,facets,null);
      return composite.getSlot(slotName);

   }

   /**
    * Create and activate a link between the given slots.
    *
    * @param source the source component
    * @param sourceSlot the source slot
    * @param target the target component
    * @param targetSlot the target slot
    * @param isComposite true to add the link with the composite flag
    */
   public static void makeLink(BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot, boolean isComposite)
   {
      // Nothing is linked when either slot is null.
      if (sourceSlot != null && targetSlot!= null)
      {
         BLink link = target.makeLink(source, sourceSlot, targetSlot, null);
         if (isComposite)
         {
            // "link?" lets the framework choose a unique slot name, so several links can be added
            // to one target.
            target.add(LINK,link,Flags.COMPOSITE,BFacets.NULL);
         }
         else
         {
            target.add(LINK,link);
         }
         if (null != link)
         {
            link.activate();
         }
      }

   }

   /**
    * Helper to get the direction of a NANO point slot
    * @param comp
    * @param prop
    * @return direction (INPUTS or OUPUTS)
    */
   public static BNanoFunctionBlock.SlotDirection getNanoValueSlotDirection(BComponent comp, Property prop)
   {
      int flags = comp.getFlags(prop);

      // READONLY alone decides the direction: read-only slots count as outputs and all others as
      // inputs, so the result is never null.
      return (flags & Flags.READONLY) == Flags.READONLY ? BNanoFunctionBlock.SlotDirection.OUTPUTS : BNanoFunctionBlock.SlotDirection.INPUTS;
   }

   /**
    * This method will return target component's function block from the component to which link is made.
    *
    * @param targetSlot ,targetCmp.
    *
    * @return: function block and slot of function block which is actually linked to the component.
    *
    */

   public static FunctionBlockAndSlotFromLink getTargetFunctionBlockFromLinkedComponent(Slot targetSlot, BComponent targetCmp)
   {
      try
      {
         // A slot that is not composite is returned unchanged. Otherwise the walk follows the
         // first knob of each composite slot, as in getTargetFBAndSlotFromLinkForComposite.
         if ((targetCmp.getFlags(targetSlot) & (Flags.COMPOSITE)) == Flags.COMPOSITE)
         {
            while ((targetCmp.getFlags(targetSlot) & (Flags.COMPOSITE)) == Flags.COMPOSITE)
            {
               Knob[] knobs = targetCmp.getKnobs(targetSlot);

               if (knobs.length > 0)
               {
                  targetCmp = knobs[0].getTargetComponent();
                  targetSlot = knobs[0].getTargetSlot();
               }
               else
               {
                  targetCmp = null;
                  targetSlot = null;
                  break;
               }

            }
         }
      }
      catch (Exception ex)
      {
         if (LOG.isLoggable(Level.WARNING))
         {
            LOG.log(Level.WARNING, ex.getMessage(), ex);
         }
         return null;
      }
      return new FunctionBlockAndSlotFromLink(targetCmp, targetSlot);
   }

   /**
    * Check if given function block is a bacnet function block
    * @param fbType
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetObject(int fbType)
   {
      // A code may belong to several groups: 0x00000112 counts as both boolean and writable, and
      // 0x00000113 as both enum and writable.
      return isBacnetNumericObject(fbType) || isBacnetBooleanObject(fbType) || isBacnetObject1(fbType);
   }

   /**
    * Check if given function block is a bacnet schedule/calendar, reference or enum function block
    *
    * @param fbType
    * @return true if argument is one of these function blocks, false otherwise
    */
   public static boolean isBacnetObject1(int fbType)
   {
      return isBacnetScheduleCalendarObject(fbType) || isBacnetRefObject(fbType) || isBacnetEnumObject(fbType);
   }

   /**
    * Checks the function block is valid for balancing
    *
    * @param fbType
    * @return
    */
   public static boolean isBacnetObject2(int fbType)
   {
      return isBacnetObjectValidForBalancingObject(fbType);
   }

   /**
    * Checks if valid points are ready to go for balancing feature
    *
    * @param fbType
    * @return
    */
   public static boolean isBacnetObjectValidForBalancingObject(int fbType)
   {
      return fbType == 0x00000105 || fbType == 0x00000111 || fbType == 0x00000106 || fbType == 0x00000112
              || fbType == 0x00000107 || fbType == 0x00000113;
   }

   /**
    * Check if given function block is a bacnet numeric function block
    * @param fbType
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetNumericObject(int fbType)
   {
      return fbType == 0x00000105 || fbType == 0x00000111 || fbType == 0x0000010B || fbType == 0x00000108;
   }

   /**
    * Check if given function block is a bacnet boolean function block
    * @param fbType
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetBooleanObject(int fbType)
   {
      return fbType == 0x00000106 || fbType == 0x00000109 || fbType == 0x0000010C || fbType == 0x00000112;
   }

   /**
    * Check if given function block is a bacnet writable function block
    * @param fbType
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetWritableObject(int fbType)
   {
      return fbType == 0x00000112 || fbType == 0x00000111 || fbType == 0x00000113;
   }

   /**
    * Check if given function block is a bacnet enum function block
    * @param fbType
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetEnumObject(int fbType)
   {
      return fbType == 0x00000107 || fbType == 0x0000010D || fbType == 0x00000113;
   }

   /**
    * Check if given function block is a bacnet schedule/calendar function block
    * @param fbType reference
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetScheduleCalendarObject(int fbType)
   {
      return fbType == 0x00000114 || fbType == 0x00000115;
   }

   /**
    * Check if given function block is a bacnet reference in/out function block
    * @param fbType reference
    * @return true if argument is a bacnet function block, false otherwise
    */
   public static boolean isBacnetRefObject(int fbType)
   {
      return fbType == 0x0000010E || fbType == 0x0000010F;
   }

   /**
    * Check if given function block is a bacnet boolean value function block
    * @param fbType reference
    * @return true if argument is a bacnet boolean value function block, false otherwise
    */
   public static boolean isBacnetBooleanValueObject(int fbType)
   {
      return fbType == 0x00000106;
   }

   /**
    * Check if given function block is a bacnet boolean writable function block
    * @param fbType reference
    * @return true if argument is a bacnet boolean writable function block, false otherwise
    */
   public static boolean isBacnetBooleanWritableObject(int fbType)
   {
      return fbType == 0x00000112;
   }

   public static boolean isModbusFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return   fbTypeId == 0x00000052
            || fbTypeId == 0x00000053
            || fbTypeId == 0x00000054;
   }

   /**
    * Check if given function block is a LightA function Block
    * @param fb
    * @return true if argument is a LightA function block, false otherwise
    */
   public static boolean isLightAFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x0000004F;
   }

   /**
    * Check if given function block is a BlindA function Block
    * @param fb
    * @return true if argument is a BlindA function block, false otherwise
    */
   public static boolean isBlindAFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x0000004E;
   }

   public static boolean isCurrentDateTimeFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x0000006F;
   }

   public static boolean isDateAndTimeOperationFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x00000070;
   }

   /**
    * Check if given function block is a Modbus Read Points FB
    *
    * @param fb
    * @return true if argument is a Modbus Read Points function block, false otherwise
    */
   public static boolean isModbusReadPoints(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      // 0x00000053 is also one of the codes that isModbusFb accepts.
      return fbTypeId == 0x00000053;
   }

   public static boolean isBacnetBooleanValue(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x00000106;
   }

   /**
    * Check if given function block is a Actuator Position Feedback FB
    *
    * @param fb
    * @return true if argument is a Actuator Position Feedback function block, false otherwise
    *
    */
   public static boolean isActuatorPosFb(BNanoFunctionBlock fb)
   {
      int fbTypeId = fb.nx().getNanoFBType().getTypeId();
      return fbTypeId == 0x000000C7;
   }

   /**
    * remove read only flag of the property
    *
    * @param source
    * @param property
    *
    */
   public static void removeReadOnly(BComponent source, Property property)
   {
      int flags = source.getFlags(property);
      flags = flags & (~Flags.READONLY);
      source.setFlags(property, flags);
   }

   /**
    * Replace the given ord property, if it is not a handle ord yet, by the handle ord of the component it resolves to
    *
    * @param sourceComponent
    * @param property
    * @param context
    */
   public static void changeToHandleOrdFromSlotpathOrd(BComponent sourceComponent, Property property, Context context)
   {
      if(null == sourceComponent || null == property)
      {
         return;
      }

      BValue bValue = sourceComponent.get(property);

      if(!(bValue instanceof BOrd))
      {
         return;
      }

      BOrd ord = (BOrd) bValue;

      if(ord.isNull())
      {
         return;
      }

      /* if the ord is already a handle ord, do not try to change */
      if(ord.encodeToString().startsWith("h:") || ord.encodeToString().startsWith("H:"))
      {
         return;
      }

      BObject object = null;

      try
      {
         // The ord is resolved against the station. A failure is logged and leaves the property
         // unchanged, and so does an ord that resolves to something other than a component.
         object = ord.resolve(Sys.getStation()).get();
      }
      catch (Exception e)
      {
         LOG.log(Level.SEVERE, e.getMessage(), e);
      }

      if(object instanceof BComponent)
      {
         final BOrd handleOrd = ((BComponent) object).getHandleOrd();
          sourceComponent.set(property, handleOrd, context);
      }

   }

   /**
    * return IP Settings component
    *
    * @param childComponent
    *
    */
   public static BIPSettings getIPSettingsComponent(BComponent childComponent)
   {
      if(null == childComponent)
      {
         return null;
      }

      BComplex parent = childComponent.getParent();

      // The search starts at the parent, so a BIPSettings passed in is not returned itself;
      // reaching the top without a match gives null.
      while (!(parent instanceof BIPSettings))
      {
         if  (null == parent)
         {
            return null;
         }
         parent = parent.getParent();
      }
      return (BIPSettings) parent;
   }

   /**
    * overloaded method available with resizing of any dimension array
    *
    * @param oldArray
    * @param newSize
    *
    */
   public static Object resizeArray(Object oldArray, int newSize)
   {
      int oldSize = java.lang.reflect.Array.getLength(oldArray);
      Class elementType = oldArray.getClass().getComponentType();
      // Example: an int array of 5 resized to 3 keeps the first 3 elements, and resized to 8 it
      // keeps all 5 and fills the rest with 0. The element type is kept, and for nested arrays
      // only the references to the inner arrays are copied. A non-array argument throws
      // IllegalArgumentException and a negative size throws NegativeArraySizeException.
      Object newArray = java.lang.reflect.Array.newInstance(elementType, newSize);
      int preserveLength = Math.min(oldSize, newSize);
      if (preserveLength > 0)
      {
         System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
      }
      return newArray;
   }

   /**
    * Check if the target slot of the link is an input slot
    *
    * @param link
    *
    */
   public static boolean isInSlot(BLink link)
   {
      BComponent trgtCmpInMasterApp = link.getTargetComponent();
      Slot targetSlotInMastereApp = link.getTargetSlot();
      BNanoFunctionBlock.SlotDirection slotDirection = ComponentHelper.getNanoValueSlotDirection(trgtCmpInMasterApp,
              targetSlotInMastereApp.asProperty());
      if(null != slotDirection && slotDirection.equals(BNanoFunctionBlock.SlotDirection.INPUTS))
      {
         return true;
      }
      return false;
   }

   /**
    * Check if the source slot of the link is an output slot
    *
    * @param link
    *
    */
   public static boolean isOutSlot(BLink link)
   {
      BComponent sourceCmpInMasterApp = link.getSourceComponent();
      Slot sourceSlotInMasterApp = link.getSourceSlot();
      BNanoFunctionBlock.SlotDirection slotDirection = ComponentHelper.getNanoValueSlotDirection(sourceCmpInMasterApp,
              sourceSlotInMasterApp.asProperty());
      if(null != slotDirection && slotDirection.equals(BNanoFunctionBlock.SlotDirection.OUTPUTS))
      {
         return true;
      }
      return false;
   }

   /**
    * Returns BBacnetObjectIdentifier from objectId and Type(irmControl Fixed Type)
    *
    * @param objectId
    * @param type
    * @return the identifier, or null if the type is not supported
    */
   public static BBacnetObjectIdentifier getBacnetIdentifierFromIrmBacnetObject(int objectId, Type type)
   {
      BBacnetObjectIdentifier bacnetObjectIdentifier = null;
      if (ComponentHelper.isAnalogPoint(type))
      {
         // The first argument is the BACnet object type from the standard enumeration: 2 analog
         // value, 19 multi-state value, 5 binary value, 3 binary input, 4 binary output, 0 analog
         // input, 1 analog output and 14 multi-state output.
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(2,objectId);
      }
      else if (ComponentHelper.isEnumPoint(type))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(19,objectId);
      }
      else if (ComponentHelper.isBooleanPoint(type))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(5,objectId);
      }
      else if (type.is(bacnetBooleanInput))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(3,objectId);
      }
      else if (type.is(bacnetBooleanOutput))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(4,objectId);
      }
      else if (type.is(bacnetNumericInput))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(0,objectId);
      }
      else if (type.is(bacnetNumericOutput))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(1,objectId);
      }
      else if (type.is(bacnetEnumOutput))
      {
         bacnetObjectIdentifier = BBacnetObjectIdentifier.make(14,objectId);
      } else if (type.is(bacnetRefOut))
      {
        // 513 lies in the range that BACnet reserves for proprietary object types.
        bacnetObjectIdentifier = BBacnetObjectIdentifier.make(PROPRITARY_513, objectId);
      }

      // A type matching none of the checks returns null.
      return bacnetObjectIdentifier;
   }

   /**
    * Method to set or unset specified flag for the slot of component
    * @param component
    * @param property
    * @param setFlag
    * @param flag
    */
   public static void changeFlagOfProp(BComponent component, Property property, boolean setFlag, int flag)
   {
      if (null == component || null == property) return;
      int flags = component.getFlags(property);
      if (setFlag)
         flags = flags | flag;
      else
         flags = flags & ~flag;
      component.setFlags(property, flags);
   }

   /**
    * Get the supported terminals for given device based on terminal type
    *
    * @param deviceModelName
    * @param terminalType
    * @param hwCompatibilityConfigObj
    * @return
    */
   public static List<String> getSupportedTerminalsForModel(String deviceModelName, String terminalType,
      HwCompatibilityConfiguration hwCompatibilityConfigObj)
   {
      String hyphen = "-";

      if(null == hwCompatibilityConfigObj)
      {
         /* fall back to a default configuration */
         hwCompatibilityConfigObj = new HwCompatibilityConfiguration();
      }
      int count1 = 0;
      int count2 = 0;
      String terminalType1 = terminalType;
      String terminalType2 = null;
      String terminal;
      // Only BO is mapped to model-specific terminal types; any other type is counted under its
      // own name. Example: an FCU model with 3 RO and 2 SSR terminals yields RO-1, RO-2, RO-3, SSR-1
      // and SSR-2.
      if(terminalType.equals("BO"))
      {
         if(DeviceModelEnum.isFcuDevice(deviceModelName))
         {
            terminalType1 = "RO";
            count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType1, deviceModelName);

            terminalType2 = "SSR";
            count2 = hwCompatibilityConfigObj.getTerminalCount(terminalType2, deviceModelName);
         }
         else if(DeviceModelEnum.isCompactVavDevice(deviceModelName) || DeviceModelEnum.isSMBDevice(deviceModelName))
         {
            terminalType1 = "RO";
            count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType1, deviceModelName);
         }
         else if(DeviceModelEnum.isIpVavDevice(deviceModelName) || DeviceModelEnum.isMstpVavDevice(deviceModelName))
         {
            terminalType1 = "SSR";
            count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType1, deviceModelName);
         }
         else if(DeviceModelEnum.isBeatsFcuDevice(deviceModelName))
         {
            terminalType1 = "RO";
            count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType1, deviceModelName);

            terminalType2 = "SSR";
            count2 = hwCompatibilityConfigObj.getTerminalCount(terminalType2, deviceModelName);
         }
         else
         {
            // The room models' packages label their BO terminals RO and TO too.
            terminalType1 = "RO";
            count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType1, deviceModelName);

            terminalType2 = "TO";
            count2 = hwCompatibilityConfigObj.getTerminalCount(terminalType2, deviceModelName);
         }
      }
      else
      {
         count1 = hwCompatibilityConfigObj.getTerminalCount(terminalType, deviceModelName);
      }

      // Numbering starts at 1. A count of 0 contributes nothing, and terminalType2 is only read
      // when count2 is positive.
      ArrayList<String> supportedTerminals = new ArrayList<>(count1+count2);

      for(int i=1; i<=count1; i++)
      {
         terminal = terminalType1 + hyphen + i;
         supportedTerminals.add(terminal);
      }

      for(int i=1; i<=count2; i++)
      {
         terminal = terminalType2 + hyphen + i;
         supportedTerminals.add(terminal);
      }
      return supportedTerminals;
   }

   /**
    * Split pinSlot to Type and number
    *
    * @param pinSlot
    * @return
    */
   public static String[] splitPinSlotInTypeAndNumber(String pinSlot)
   {
      String termType = "";
      String termNumber = "";
      // Example: "UIO-12" gives ["UIO", "12"], "A-B-3" gives ["A-B", "3"] and "UI" gives ["UI",
      // ""]. split drops trailing empty parts, so "UI-" also gives ["UI", ""]. The result always
      // has two entries.
      String[] parts = pinSlot.split("-");
      if (parts.length == 1)
      {
         termType = parts[0];
      }
      else if (parts.length > 1)
      {
         StringBuilder sb = new StringBuilder();
         for (int index=0; index < parts.length -1; index++)
         {
            if(sb.length() != 0)
            {
               sb.append("-");
            }
            sb.append(parts[index]);
         }
         termType = sb.toString();
         termNumber = parts[parts.length - 1];
      }
      return new String[] {termType, termNumber};
   }

   /**
    * Return list of supported targetTerminal
    *
    * @param modelName
    * @return
    */

   public static List<String> getListOfSupportedTerminalTypesInTargetModel(String modelName)
   {
      HwCompatibilityConfiguration hwCompatibilityConfigObj = new HwCompatibilityConfiguration();
      List<String> targetTerminalList = new ArrayList<String>();

      for(String terminalType : HwCompatibilityValidator.KNOWN_TERMINAL_NAMES)
      {
         // Types with numbered pins (UI, UIO, BO, AO, BI, CO) contribute one entry per pin, such
         // as "UI-1". Every other known type contributes its bare name once, when the model has at
         // least one terminal of it.
         if(isTypeIsUiOrUioOrBo(terminalType) || isTypeIsAoOrBiOrCo(terminalType))
         {
            targetTerminalList.addAll(ComponentHelper.getSupportedTerminalsForModel(modelName, terminalType, hwCompatibilityConfigObj));
         }
         else
         {
            if(hwCompatibilityConfigObj.getTerminalCount(terminalType, modelName) > 0)
            {
               targetTerminalList.add(terminalType);
            }
         }
      }
      return targetTerminalList;
   }

   /**
    * Check if it is one of the type AO,BI,CO
    *
    * @param terminalType
    * @return
    */
   public static boolean isTypeIsAoOrBiOrCo(String terminalType)
   {
      if(terminalType.equals("AO") || terminalType.equals("BI") || terminalType.equals("CO"))
      {
         return true;
      }
      return false;
   }

   /**
    * Check for UI, UIO and BO
    *
    * @param terminalType
    * @return
    */
   public static boolean isTypeIsUiOrUioOrBo(String terminalType)
   {
      if(terminalType.equals("UI") || terminalType.equals("UIO") || terminalType.equals("BO"))
      {
         return true;
      }
      return false;
   }

   /**
    * Method to check if the given function block is enum point or not
    *
    * @param type
    *
    * @return
    */
   public static boolean isEnumPoint(Type type)
   {
      return type.is(ComponentHelper.bacnetEnumWritable) || type.is(ComponentHelper.bacnetEnumValue);
   }

   /*
    * Method to check if the given function block is Boolean point or not
    *
    * @param type
    *
    * @return
    */
   public static boolean isBooleanPoint(Type type)
   {
      return type.is(ComponentHelper.bacnetBooleanWritable) || type.is(ComponentHelper.bacnetBooleanValue);
   }

   /**
    * Method to check if the given Function block is analog point or not
    *
    * @param type
    * @return
    */
   public static boolean isAnalogPoint(Type type)
   {
      return type.is(ComponentHelper.bacnetNumericWritable) || type.is(ComponentHelper.bacnetNumericValue);
   }

   /*
    * return true if boolean point or any input or output Bacnet boolean points
    */
   public static final boolean isBooleanFunctionBlock(Type type)
   {
      return isBooleanPoint(type) || type.is(ComponentHelper.bacnetBooleanInput) || type.is(ComponentHelper.bacnetBooleanOutput);
   }

   /*
    * return true if Bacnet enum output or point
    */
   public static final boolean isEnumFunctionBlock(Type type)
   {
      return isEnumPoint(type) || type.is(ComponentHelper.bacnetEnumOutput);
   }

   /**
    * Throws if wire sheet operations are not allowed because an onboard I/O migration (model change) is in progress.
    *
    * @param context
    * @param manager
    */
   public static void checkOperationsForModelChange(Context context, BIrmControlManager manager)
   {
       if(null == manager)
       {
          return;
       }
       BIrmBacnetDevice device = manager.getIrmBacnetDevice();

       if (null != device)
       {
          // Throws only when the device exists, the context counts as a modification during I/O
          // migration and the running job is the onboard I/O migration; otherwise the method
          // returns quietly.
          if(manager.checkContextForFBModificationsIoMigration(context))
          {
             if(device.getCurrentJobRunning().equalsIgnoreCase(NanoJobContext.Operation.ONBOARD_IO_MIGRATION.toString()))
             {
                throw new IrmProgramException(NanoError.NO_WIRESHEET_OPERATIONS_ARE_ALLOWED_MODEL_CHANGE_INPROGRESS, null);
             }
          }
       }
   }

   /**
    * enableing Encryption and Compression Options check box at  TeachToControllerArguments Component
    *
    * @param teachToControllerArgs
    */
   public static void unhideEncryptionCompressionOptionsInTeachToControllerArgumentsComponent(
      BTeachToControllerArguments teachToControllerArgs)
   {
      // Only HIDDEN is cleared; all other flags on the three slots are kept.
      int nanoCmdFlags = teachToControllerArgs.getFlags(BTeachToControllerArguments.nanoCommandsToBeEncrypted)
         & ~Flags.HIDDEN;

      int compFlags = teachToControllerArgs.getFlags(BTeachToControllerArguments.fileToBeCompressed)
         & ~Flags.HIDDEN;

      int encFlags = teachToControllerArgs.getFlags(BTeachToControllerArguments.fileToBeEncrypted)
         & ~Flags.HIDDEN;

      teachToControllerArgs.setFlags(BTeachToControllerArguments.nanoCommandsToBeEncrypted, nanoCmdFlags);
      teachToControllerArgs.setFlags(BTeachToControllerArguments.fileToBeCompressed, compFlags);
      teachToControllerArgs.setFlags(BTeachToControllerArguments.fileToBeEncrypted, encFlags);
   }

   /**
    * This method returns the source BComponent associated with the given BLink instance. If fetching the source component fails,
    * the exception is rethrown when no parentComponent is given; otherwise it is logged and null is returned.
    *
    * @param link
    * @param parentComponent
    * @return BComponent
    */
   public static BComponent getSourceComponentFromLink(BLink link, BComponent parentComponent)
   {
      String LOG_MSG_PREFIX = "ComponentHelper.getSourceComponentFromLink:{" + Thread.currentThread().getName() + "}";
      BComponent cmp = null;
      try
      {
         cmp = link.getSourceComponent();
      }
      catch (Exception e)
      {
        // Without parentComponent the exception goes to the caller. With one, the exception is
        // logged together with the parent's slot path and null is returned.
        if(null == parentComponent)
        {
          throw e;
        }
         LOG.log(Level.SEVERE,
                 MessageFormat.format("{0} Error fetching the sourceComponent from link in IRM Component: {1}:{2}",
              LOG_MSG_PREFIX, parentComponent.getSlotPath(), e.getMessage()));
      }
      return cmp;
   }

   /**
    * Update the default value for relinquishDefault of Writable Or DefaultValue for Read Only analog point.
    *
    * @param dPointValue
    * @param nanoFb
    */
   public static void updateDefaultValue(double dPointValue, BNanoFunctionBlock nanoFb)
   {
      Type type = nanoFb.getType();
      BIrmParameter defaultValueParameter = null;
      BValue parameterValue = null;
      // Writable blocks keep the value in RelinquishDefault and all others in DefaultValue. If
      // that slot is missing or is not a BIrmParameter, nothing changes.
      if(isBacnetWritableObject(nanoFb.nx().getNanoFBType().getTypeId()))
      {
         parameterValue = nanoFb.get(RELINQUISH_DEFAULT_VALUE);
      } else {
         parameterValue = nanoFb.get(DEFAULT_VALUE);
      }
      if(parameterValue instanceof BIrmParameter)
      {
         defaultValueParameter = (BIrmParameter) parameterValue;
      }
      if (null != defaultValueParameter && isAnalogPoint(type)){

         // Analog values are narrowed to float.
         BFloat value = BFloat.make((float)dPointValue);
         defaultValueParameter.setValue(value);
      }
      else if(null != defaultValueParameter && (isEnumPoint(type) || isBooleanPoint(type)))
      {
         /* Covert the value of enum point to a BDynamic enum value */
         BFacets valueFacets = defaultValueParameter.getValueFacets();
         // Enum and boolean values become ordinals by truncation, so 2.9 gives 2. The ordinal is
         // interpreted within the range held in the parameter's "range" facet.
         BEnumRange enumRange = (BEnumRange) valueFacets.get("range");
         BDynamicEnum value = BDynamicEnum.make((int) dPointValue, enumRange);
         defaultValueParameter.setValue(value);
      }
   }
}
