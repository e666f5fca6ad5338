import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Keeps at most 10000 image entries, each with a 33-value signature. A group id is stored in an
 * entry's group field and the match distance in its distance field. matchIndices and selectedIndices
 * hold positions into entries, so every removal from entries has to shift them.
 */
public class ImageLibrary 
{

   // main
   private ArrayList entries= new ArrayList();      // image entries

   // interface
   private int groupCounter=0;                      // group counter
   /**
    * Runs from -1 (empty) up to 9, which allows ten preview slots.
    */
   private int slotIndex=-1;                        // index for the selected slot
   private ArrayList icons=new ArrayList();         // result entries
   private ArrayList matchIndices=new ArrayList();  // index of matches in the entries library
   private ArrayList groupIds=new ArrayList();      // group IDs ( for loading spots )
   private ArrayList pendingNames=new ArrayList();  // paths the rescan has not met yet

   // preview
   private ArrayList selectedIndices=new ArrayList();  // selected indices
   private ArrayList sourceIcons=new ArrayList();      // source icons
   private ArrayList matchIcons=new ArrayList();       // icons of the match
   private ArrayList labels=new ArrayList();           // match labels

   // handler
   private boolean dirty=false;                     // changed
   /**
    * Supplies the log output, localized text and path separator used throughout the class.
    */
   private AppContext context;                      // ref to the onject tracker

    // used to create default
    ImageLibrary(AppContext context)
    {
        // just set the application context object
        this.context=context;
    }

    public final boolean isFull()
    {
        // returns true if the library is full
        if(entries.size()>=10000)
        {
            return(true);
        }
        return(false);
    }

    /**
     * The signature must have exactly 33 values and the names must not be null; any other input,
     * or a full library, adds nothing and returns false.
     */
    public final synchronized boolean addEntry(int[] signature, String filename, String folder, int group, int param, long timestamp, int filesize)
    {
        // add a new entry, and return true unless error
        boolean retval=false;

        // should add?
        if(entries.size()<10000)
        {
            // check input
            if(signature.length==33 && null!=filename && null!=folder)
            {
                // add source and match
                entries.add(new ImageInfo(signature, filename,folder,0,0,timestamp, filesize));
                retval=true;
                // update
                context.log(context.getText(120) + folder + context.getSeparator() + filename, 2);
                dirty=true;
            }
        }

        // done
        return(retval);

    }

    public final String getPath(int index)
    {
        // get the path of an index
        String retval="";
        
        // check input
        if(index<entries.size() && index >=0)
        {
            retval=((ImageInfo)entries.get(index)).getPath();
        }
        
        // done
        return(retval);
    }

    public final String getName(int index)
    {
        // get the name of an index
        String retval="";
        
        // check input
        if(index<entries.size() && index >=0)
        {
            retval=((ImageInfo)entries.get(index)).getShortPath();
        }
        
        // done
        return(retval);
    }

    public final int getSize(int index)
    {
        // get the size of an index
        int retval=-1;
        
        // check input
        if(index<entries.size() && index >=0)
        {
            retval=((ImageInfo)entries.get(index)).getFileSize();
        }
        
        // done
        return(retval);
    }

    public final long getTimestamp(int index)
    {
        // get the timestamp of an index
        long retval=-1;
        
        // check input
        if(index<entries.size() && index >=0)
        {
            retval=((ImageInfo)entries.get(index)).getModified();
        }
        
        // done
        return(retval);
    }


    /**
     * The group id is kept in the group field of ImageInfo, and 0 means the entry belongs to no
     * group.
     */
    private int getGroup(int index)
    {
        // get the group id of an index
        int retval=-1;

        // check input
        if(index<entries.size() && index >=0)
        {
            retval=((ImageInfo)entries.get(index)).getGroup();
        }

        // done
        return(retval);
    }


    /**
     * param is not used, and the group is always cleared to 0.
     */
    private boolean resetGroup(int index, int param)
    {
        // reset the group id of an index
        boolean retval=false;

        // check input
        if(index<entries.size() && index >=0)
        {
            ((ImageInfo)entries.get(index)).setGroup(0);
            retval=true;
        }
        // done
        return(retval);
    }


    /**
     * The file on disk is deleted before the entry is removed. If the file cannot be deleted the
     * entry stays in place, and the library is still marked dirty.
     */
    public final boolean deleteEntry(int index)
    {
        // delete entry, and return true on success
        boolean retval=false;

        // check range and update
        if(index<entries.size() && index >=0)
        {
            dirty=true;
            // delete file
            String pth= getPath(index);
            try
            {
                File x= new File(pth);
                if(!x.delete())
                {
                    context.log("Error 1 " + pth,0);
                    return(retval);
                }
            }
            catch( Exception e)
            {
                context.log("Error 2 " + pth + " " + e.getMessage(),0);
                return(retval);
            }
            // remove the entry
            if(!removeEntry(index))
            {
                context.log("Error 3 " + pth,0);
                return(retval);
            }
            context.log("Error 4 " + pth,2);
            retval=true;
        }
        return(retval);
    }

    public final boolean removeFromGroup(int index)
    {
        // remove entry from group, and return true on success
        boolean retval=false;
        // check range and update
        if(index>=0 && index < entries.size())
        {
            // update indices and reset group
            dirty=true;
            resetGroup(index,0);
            // Drops the index from the match and selection lists only; other stored indices keep
            // their values because entries does not shrink here.
            updateIndices(index,"unl");
            retval=true;
        }
        return(retval);
    }

    public final boolean exportEntry(String folder, int itemIndx)
    {
        // export entry to folder, and return true
        boolean retval=false;

        // start exporting
        try
        {
            File src= new File(getPath(itemIndx));
            // The target name is the group id, then the index, then the file name, for example
            // "3_17_a.jpg" for entry 17 in group 3.
            File tar= new File(folder + context.getSeparator() + getGroup(itemIndx) + "_" + itemIndx + "_"
                    + (itemIndx<entries.size() && itemIndx>=0 ? ((ImageInfo)entries.get(itemIndx)).getFileName() : ""));

            // override?
            if (!tar.exists())
            {
                tar.createNewFile();
            }
            else
            {
                // check
                Object[] options = {context.getText(40), context.getText(41)};
                // Option 1 (the second button) cancels the copy. Closing the dialog returns -1,
                // which is treated as the first option, so the file gets overwritten.
                Integer ret=JOptionPane.showOptionDialog(null,
                "<html>" + context.getText(127) + "</html>",
                context.getText(67), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options, options[0]);
                
                // sanity check
                if(ret.equals(1))
                {
                    return(retval);
                }
            }

            // both files are closed whether the copy ends or fails
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(tar))
            {
                // copy
                byte[] buf = new byte[1024];
                int len;
                // Copies the file in 1 KB blocks; read returns -1 at end of stream, and that ends the
                // loop.
                while ((len = in.read(buf)) > 0)
                {
                out.write(buf, 0, len);
                }
            }
        }
        catch( Exception e)
        {
            context.log("Error " + getPath(itemIndx) + ": " + e.getMessage(),0);
            return(retval);
        }

        // confirm
        context.log("Error 1 " + getPath(itemIndx),2);
        retval=true;
        return(retval);
    }

    public final boolean removeGroup(int index)
    {
        // remove the group, and return true unless error
        boolean retval=false;
        
        //check
        if(index>=0 && index <groupIds.size())
        {
            // delete group data from both grouping-lists
            groupIds.remove(index);
            icons.remove(index);

            // check selection and untick
            if(selectedIndices.size()>0)
            {
                // unselect ?
                int firstMatch=-1;
                // Only the first selected match is ungrouped and dropped, whatever group index was
                // passed in.
                firstMatch=getMatch(0);
                resetGroup(firstMatch,0);
                selectedIndices.remove(0);
                if(matchIndices.indexOf(firstMatch)>=0)
                {
                    // The value is passed as a boxed Integer, so indexOf searches for the value,
                    // while remove(int) deletes by position.
                    matchIndices.remove(matchIndices.indexOf(firstMatch));
                }
            }
            retval=true;
        }
        return(retval);
    }


    private boolean removeEntry(int deleteindex)
    {
        // remove an entry and adjust index
        boolean retval=false;

        // update ?
        if(deleteindex<entries.size() && deleteindex >=0)
        {
            // delete and update
            if(deleteindex>=0 && deleteindex<entries.size())
            {
                entries.remove(deleteindex);
            }
            updateIndices(deleteindex,"del");
            retval=true;
        }

        // done
        return(retval);
    }

    /**
     * "del" shifts every stored index above the deleted one down by one, so the lists keep
     * pointing at the same images. "unl" only drops the index from the lists. Any other command
     * does nothing.
     */
    private boolean updateIndices(int itemIndx, String command)
    {
        // transfer indices and update the indices, returns true
        boolean retval=true;
        // deletion
        if(command.equals("del"))
        {
            int linediff=-1;
            // update indices
            if(itemIndx>=0 && itemIndx<=entries.size())
            {
                linediff=matchIndices.indexOf(itemIndx);
                // updates, listed or not: the list is not sorted, so every position is checked
                for(int i=0;i<matchIndices.size();i++)
                {
                    if(((Integer)matchIndices.get(i))>itemIndx)
                    {
                        matchIndices.set(i,(((Integer)matchIndices.get(i))-1));
                    }
                }
                if(linediff>=0)
                {
                    // delete
                    matchIndices.remove(linediff);
                }
            }

            // update results (if any)
            if(itemIndx>=0 && itemIndx<=entries.size())
            {
                linediff=selectedIndices.indexOf(itemIndx);
                // updates, listed or not: the list is not sorted, so every position is checked
                for(int i=0;i<selectedIndices.size();i++)
                {
                    if(((Integer)selectedIndices.get(i))>itemIndx)
                    {
                        selectedIndices.set(i,(((Integer)selectedIndices.get(i))-1));
                    }
                }
                if(linediff>=0)
                {
                    // delete
                    selectedIndices.remove(linediff);
                }
            }
        }

        // remove from group
        if(command.equals("unl"))
        {
            // check range
            if(itemIndx>=0 && itemIndx<=entries.size())
            {
                if(matchIndices.indexOf(itemIndx)>=0)
                {
                    matchIndices.remove(matchIndices.indexOf(itemIndx));
                }
            }

            // remove from match
            if(itemIndx>=0 && itemIndx<=entries.size())
            {
                if(selectedIndices.indexOf(itemIndx)>=0)
                {
                    selectedIndices.remove(selectedIndices.indexOf(itemIndx));
                }
            }
        }
        return(retval);
    }

    public final boolean isDirty()
    {
        // return state
        return(dirty);
    }

    public final int getGroupAt(int index)
    {
        // return group id of the index
        return(((Integer) groupIds.get(index)).intValue());
    }

    public final int groupCount()
    {
        // return size of groupings
        return(groupIds.size());
    }

    public final int matchCount()
    {
        // return size of matching indices
        return(matchIndices.size());
    }

    public final ArrayList getIcons()
    {
        // return result icons
        return(icons);
    }

    public final int lastIndex()
    {
        // return last index
        return(entries.size()-1);
    }

    /**
     * Selects at most 10 matches whose group equals clusterIndx, in the order they were matched;
     * it returns true only if at least one was found.
     */
    public final boolean findMatches(int clusterIndx)
    {
        // find matches, return false if error
        boolean retval=false;

        // check input and get matches
        if(clusterIndx>=0)
        {
            selectedIndices.clear();
            for(int i=0;i<matchIndices.size();i++)
            {
                if(getGroup(((Integer)matchIndices.get(i)).intValue())==clusterIndx)
                {
                    if(selectedIndices.size()<10)
                    {
                        selectedIndices.add(Integer.valueOf(((Integer)matchIndices.get(i)).intValue()));
                        retval=true;
                    }
                }
            }
        }

        // done
        return(retval);
    }

    public final int getMatch(int index)
    {
        // return result from index
        int retval=-1;

        // check
        if(index>=0 && index<selectedIndices.size())
        {
            retval=((Integer)selectedIndices.get(index)).intValue();
        }

        // done
        return(retval);
    }

    public final int matchSelectionCount()
    {
        // return size of matching results
        return(selectedIndices.size());
    }


    /**
     * Finds the closest earlier entry: the first signature value must differ by less than the
     * threshold, and the summed difference of values 1 to 32 must also stay below it. Each hit
     * lowers the threshold to its distance, so the nearest one wins. The threshold must lie
     * between 0 and 150.
     */
    public final void assignGroup(int objIndx, int threshold)
    {
       // set group of object in row orderitem_index
        int diffxy=-1;                           // used to store difference
        int match_index=-1;                      // priliminary storage variable
        ImageInfo orgItem=null;                  // the source object
        ImageInfo cmpitem=null;                  // the matching object

        // ceck input
        if(objIndx<0 || objIndx>=entries.size() || threshold<0 || threshold>150)
        {
            return;
        }
        orgItem=(ImageInfo)entries.get(objIndx);

        // search for a source
        for(int i=0;i<objIndx && threshold>0;i++)
        {
            // get difference ?
            diffxy=0;

            // walk through all samples
            boolean match=false;
            if((Math.abs(((ImageInfo)entries.get(i)).getSignatureAt(0)-orgItem.getSignatureAt(0))) < threshold)
            {
                // unmatched ?
                match=true;
                diffxy=0;
                // The sum stops as soon as it reaches the threshold, because that candidate can no
                // longer win.
                for(int j=1;j<33 && diffxy<threshold;j++)
                {
                    diffxy+=Math.abs(((ImageInfo)entries.get(i)).getSignatureAt(j)-orgItem.getSignatureAt(j));
                }
            }
            cmpitem=(ImageInfo)entries.get(i);

            // match ?
            if(match && diffxy<threshold)
            {
                // store
                match_index=i;
                threshold=diffxy;
            }
        }

        // incorporate group or assign new group
        if(match_index>=0)
        {
            // create a group ?
            cmpitem=(ImageInfo)entries.get(match_index);
            // A match that has no group yet starts a new group with the next id. Its thumbnail is
            // added to icons, so groupIds and icons grow together.
            if(cmpitem.getGroup()==0)
            {
                int newgrpid=0;
                // create a group identifier
                groupCounter++;
                newgrpid=groupCounter;

                // update the entries and associated lists
                cmpitem.setGroup(newgrpid);
                orgItem.setGroup(newgrpid);
                orgItem.setDistance(threshold);
                groupIds.add(Integer.valueOf(newgrpid));
                // save
                loadThumbnail(cmpitem.getPath());
                matchIndices.add(Integer.valueOf(match_index));
            }
            else
            {
                // existing
                orgItem.setGroup(cmpitem.getGroup());
                orgItem.setDistance(threshold);
            }
            // assign
            matchIndices.add(Integer.valueOf(objIndx));
        }
        else
        {
            orgItem.setGroup(0);
        }

    }

    /**
     * Scales to a fixed box of 75x100 for a portrait image or 100x75 otherwise, ignoring the
     * aspect ratio. For example, 300x600 scales by 0.25 and 0.1667. If loading fails, icons gets
     * no entry and falls out of step with groupIds.
     */
    private void loadThumbnail(String filepath)
    {
         // image data
         ImageIcon matchpic=null;
         BufferedImage ims=null;
         try
         {
             // read image
             ims=ImageIO.read(new File(filepath));
             int thmheight=100;
             int thmwidth=75;
             int orgwidth=0;
             int orgheight=0;
             BufferedImage scaledItem=null;

             // determine size
             orgwidth=ims.getWidth();
             orgheight=ims.getHeight();
             // vertical longer ?
             if(orgwidth < orgheight)
             {
                 // portrait: 75 wide, 100 high
                 double wratio=(double)thmwidth/(double)orgwidth;
                 double hratio=(double)thmheight/(double)orgheight;
                 AffineTransform imageXForm = AffineTransform.getScaleInstance(wratio,hratio);
                 AffineTransformOp imageTransformOp = new AffineTransformOp(imageXForm,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                 scaledItem=imageTransformOp.filter(ims,null);
                 matchpic=new ImageIcon(scaledItem);
             }
             else
             {
                 // landscape: 100 wide, 75 high
                 double wratio=(double)thmheight/(double)orgwidth;
                 double hratio=(double)thmwidth/(double)orgheight;
                 AffineTransform imageXForm = AffineTransform.getScaleInstance(wratio,hratio);
                 AffineTransformOp imageTransformOp = new AffineTransformOp(imageXForm,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                 scaledItem=imageTransformOp.filter(ims,null);
                 matchpic=new ImageIcon(scaledItem);
             }
             // done
             icons.add(matchpic);
         }
         catch( Exception e)
         {
             context.log("Error " + filepath + ": " + e.getMessage(),0);
         }
    }

    public final boolean rebuildIndex()
    {
        // rebuild index
        boolean retval=false;

        // start filtering out missing images
        pendingNames.clear();
        icons.clear();
        groupIds.clear();
        matchIndices.clear();
        groupCounter=0;

        retval=true;

        // start loading
        for(int i=0;i<entries.size();i++)
        {
            if(getFileStatus(i)!=0)
            {
                // file is gone: the next entry moves to i
                removeEntry(i--);
            }
            else
            {
                // pending path until file is checked
                pendingNames.add(getPath(i));
                // reset group
                resetGroup(i,0);
            }
        }

        return(retval);
    }

    public final boolean removePendingName(String name)
    {
        // remove name from pending storage
        boolean retval=false;
        
        // check input
        if(null==name)
        {
            return(retval);
        }
        
        // check list
        if(pendingNames.size()==0)
        {
            return(retval);
        }
        else
        {
            // valid name ?
            int indx=pendingNames.indexOf(name);
            if(indx>=0)
            {
                // remove
                pendingNames.remove(indx);
                retval=true;
            }
        }
        
        // done
        return(retval);
        
    }


    /**
     * Status 1 means the file is missing, 2 means changed and 3 means an error; an index out of
     * range gives the error text.
     */
    public final String getStatusText(int index)
    {
        // return status text for an index
        int stat=0;
        String statxt="";

        // check
        if(index<entries.size() && index >=0)
        {
            // get status
            stat=getFileStatus(index);
            if(stat==1)
            {
                statxt=context.getText(124);
            }
            else if(stat==2)
            {
                statxt=context.getText(125);
            }
            else if(stat==3)
            {
                statxt=context.getText(126);
            }
        }
        else
        {
            statxt=context.getText(126);
        }

        // done
        return(statxt);
    }

    public final String getSummaryHtml()
    {
        // return the gloabl status text
        int stat=0;
        String statxt="";

        // walk through selected results
        for(int i=0;i<selectedIndices.size();i++)
        {
            // get status according to internal file handler map
            stat=getFileStatus(((Integer)selectedIndices.get(i)).intValue());
            if(stat==1)
            {
                statxt+=getPath(((Integer)selectedIndices.get(i)).intValue()) +"<br>" +context.getText(124);
            }
            if(stat==2)
            {
                statxt+=getPath(((Integer)selectedIndices.get(i)).intValue()) +"<br>" +context.getText(125);
            }
            if(stat==3)
            {
                statxt+=getPath(((Integer)selectedIndices.get(i)).intValue()) +"<br>" +context.getText(126);
            }
        }

        // done
        return(statxt);
    }

    private int getFileStatus(int itemIndx)
    {
        // get status of a file by internal index ( act as wrapper )
        return(checkFile(getPath(itemIndx), getTimestamp(itemIndx), getSize(itemIndx)));
    }

    /**
     * Returns 0 only when the file exists and its length and modification time match the stored
     * values; it returns 1 if missing, 2 if changed and 3 on an exception.
     */
    private int checkFile(String filepath, long modDate, int size)
    {
        // check if file exists
        int retval=-1;

        // check validity
        try
        {
            File xs= new File(filepath);

            // is available ?
            if(!xs.exists())
            {
                context.log("Error 1 " + filepath,0);
                retval=1;
            }
            else
            {
                // changed ?
                if(xs.length()!=size || xs.lastModified()!=modDate)
                {
                    // changed
                    context.log("Error 2"+ filepath,0);
                    retval=2;
                }
                else
                {
                    // ok
                    retval=0;
                }
            }
        }
        catch( Exception e)
        {
            context.log("Error 3  " + filepath + " " + e.getMessage(),0);
            retval=3;
        }

        // done
        return(retval);
    }

    /**
     * Adds the source image and its nearest library match to the next preview slot; a request
     * after the tenth slot adds nothing.
     */
    public final synchronized void addPreview(BufferedImage sourceImage,int[] signature,int threshold)
    {
        // image data
        int index=-1;
        ImageIcon srcpic=null;
        ImageIcon matchpic=null;
        BufferedImage ims=null;

        // check input
        if(signature.length!=33 || threshold<0 || slotIndex>9)
        {
            return;
        }
        try
        {
            // find match
            index=findMatchIndex(signature, threshold);

            // missing entry ?
            if(index<0)
            {
                return;
            }

            // create a duplicate and resize
            slotIndex++;
            if(slotIndex<10)
            {
                // scale down match and add to preview
                ims=ImageIO.read(new File(getPath(index)));
                // resize the match to fit on screen ( thumbnail size )
                double wratio=(double)100/(double)ims.getWidth();
                double hratio=(double)100/(double)ims.getHeight();
                AffineTransform imageXForm = AffineTransform.getScaleInstance(wratio,hratio);
                AffineTransformOp imageTransformOp = new AffineTransformOp(imageXForm,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                ims=imageTransformOp.filter(ims,null);
                // add to labels
                srcpic=new ImageIcon(sourceImage);
                matchpic=new ImageIcon(ims);
                // store
                sourceIcons.add(srcpic);
                matchIcons.add(matchpic);
                labels.add("<html><br>" + getName(index) + "</html>");
            }
            else
            {
                // maximum reached
                slotIndex=9;
            }
        }
        catch( Exception e)
        {
            context.log("Error: " + e.getMessage(),0);
        }

    }

    /**
     * Returns the index of the closest entry under the threshold, using the same two-stage test as
     * assignGroup but over all entries, or -1 if none is close enough.
     */
    private int findMatchIndex(int[] signature, int threshold)
    {
        int retval=-1;                // used to store best match
        int diffxy=-1;                // used to store difference
        // ceck input
        if(signature.length!=33 || threshold<0)
        {
            return(retval);
        }

        // search for a source
        for(int i=0;i<entries.size() && threshold>0;i++)
        {
            // get difference
            diffxy=0;

            // walk through all samples
            boolean match=false;
            if((Math.abs(((ImageInfo)entries.get(i)).getSignatureAt(0)-signature[0])) < threshold)
            {
                // unmatched ?
                match=true;
                diffxy=0;
                for(int j=1;j<33 && diffxy<threshold;j++)
                {
                    diffxy+=Math.abs(((ImageInfo)entries.get(i)).getSignatureAt(j)-signature[j]);
                }
            }

            if(match && diffxy<threshold)
            {
                // store
                threshold=diffxy;
                retval=i;
            }
        }
        return(retval);
    }

    public final int getSlotIndex()
    {
        // return slot position
        if(slotIndex<0 || slotIndex >=10)
        {
            return(-1);
        }
        return(slotIndex);
    }

    public final ArrayList getSourceIcons()
    {
        //return the sourceIcons array
        return(sourceIcons);
    }

    public final ArrayList getMatchIcons()
    {
        //return the matchIcons array
        return(matchIcons);
    }

    public final ArrayList getLabels()
    {
        //return the labels array
        return(labels);
    }

    public final boolean resetSlot()
    {
        // reset slot index and the previews of the last compare
        slotIndex=-1;
        sourceIcons.clear();
        matchIcons.clear();
        labels.clear();
        return(true);
    }

    /*
    * loadStorage : load storage database
    */
    public final int loadStorage()
    {
        // Returns 0 when loaded, 7 when there is no file, 6 on a read error or an oversized
        // length, and 3 when truncated at 10000 entries.
        try
        {
            // variables
            String path="";
            String oldpath="";
            String name="";
            int[] tempArray= new int[33];
            long modDate=0;
            int size=0;
            int group=0;
            int distance=0;
            int namelength=0;
            int folderlength=0;
            String sep=context.getSeparator();

            // open the storage file
            File x= new File("data"+sep+"storage.dat");
            if(!x.exists())
            {
                return(7);
            }

            // open for input
            FileInputStream fis = new FileInputStream(x);
            DataInputStream dis = new DataInputStream(fis);

            // load
            boolean done = false;
            // Each record holds 33 shorts, a long timestamp, an int size, a short group and a
            // short distance, then a folder and a name as an int length followed by chars. A
            // folder length of 0 reuses the previous folder.
            while (!done )
            {
                try
                {
                    // read data
                    for(int i=0;i<33;i++)
                    {
                        tempArray[i]=dis.readShort();
                    }
                    modDate=dis.readLong();
                    size=dis.readInt();

                    // read group data
                    group=dis.readShort();

                    // group counter
                    if(group>groupCounter)
                    {
                        groupCounter=group;
                    }
                    
                    distance=dis.readShort();

                    // use last foldername ( if possible ), use new otherwise
                    folderlength=dis.readInt();

                    // check folder length
                    if(folderlength==0)
                    {
                        // use existing string
                        path=oldpath;
                    }
                    else
                    {
                        // sanity
                        if(folderlength>1000)
                        {
                            // abort due to sanity
                            context.log("Error: " + folderlength, 1);
                            dis.close();
                            return(6);
                        }
                        path="";
                        for(int i=0;i<folderlength;i++)
                        {
                            path+=dis.readChar();
                        }
                        //store
                        oldpath=path;
                    }

                    // process file name
                    namelength=dis.readInt();

                    // sanity
                    if(namelength>1000)
                    {
                        // abort due to sanity
                        context.log("Error : " + namelength, 1);
                        dis.close();
                        return(6);
                    }

                    name="";
                    for(int i=0;i<namelength;i++)
                    {
                        name+=dis.readChar();
                    }

                    // track down the file and check modification
                    if(checkFile(path+sep+name,modDate,size)==0)
                    {
                         // add as object, if all is ok
                         entries.add(new ImageInfo(tempArray,name,path,group,distance,modDate,size));
                    }
                    else
                    {
                        // skip object and alert; a skipped entry adds nothing to the groups
                        context.log("Issue: "+ path + sep + name, 0);
                        group=0;
                    }

                    // process group data
                    if(group>0 )
                    {
                        if(groupIds.indexOf(group)<0)
                        {
                            // add group and icon
                            groupIds.add(Integer.valueOf(group));
                            // add thumbnail
                            loadThumbnail(path +context.getSeparator() +name);
                        }
                        // add index
                        matchIndices.add(Integer.valueOf(entries.size()-1));
                    }

                    // truncate if larger then max
                    if(entries.size()>=10000)
                    {
                        dis.close();
                        return(3);
                    }
                }
                catch (EOFException eof)
                {
                    // End of file is the normal way the loop ends, because the format has no
                    // record count.
                    done = true;
                }
                catch( Exception e)
                {
                    context.log("Error: " + e.getMessage(), 0);
                    dis.close();
                    return(6);
                }
            }
            dis.close();
        }
        catch(java.io.IOException exc)
        {
            context.log("Error: " + exc.getMessage(), 0);
            return(6);
        }

        return(0);
    }


    /**
      saveStorage : Save storage database
    */
    public final boolean saveStorage()
    {
        // The format has to match loadStorage field for field; signature values and group data are
        // cut to 16 bits.
        int[] tempArray;
        long modDate=0;
        int size=0;
        String j="";
        // A single space as the starting value makes the first entry always write its folder,
        // unless the folder itself is a single space.
        String path=" ";
        String name="";
        char[] buf;
        DataOutputStream dos=null;

        try
        {
            // start to save buildup
            File x= new File("data"+context.getSeparator()+"storage.dat");
            if(!x.exists())
            {
                // create if missing
                x.createNewFile();
            }
            FileOutputStream fos= new FileOutputStream(x,false);
            dos=new DataOutputStream(fos);

            // walk through all
            if(entries.size()>0)
            {
                for(ImageInfo ts:(ArrayList<ImageInfo>)entries)
                {
                    // get data
                    tempArray=ts.getSignature();
                    for(int i=0;i<33;i++)
                    {
                        dos.writeShort((short)tempArray[i]);
                    }
                    modDate=ts.getModified();
                    size=ts.getFileSize();
                    dos.writeLong(modDate);
                    dos.writeInt(size);
                    // group data
                    dos.writeShort((short)ts.getGroup());
                    dos.writeShort((short)ts.getDistance());

                    // path and name
                    j=ts.getFolder();
                    // check optimized
                    if(j.equals(path))
                    {
                        // use old
                        dos.writeInt(0);
                    }
                    else
                    {
                        // write new
                        dos.writeInt(j.length());
                        buf=j.toCharArray();
                        for(int i=0;i<buf.length;i++)
                        {
                            dos.writeChar(buf[i]);
                        }
                        // store
                        path=j;
                    }
                    // write name
                    name=ts.getFileName();
                    dos.writeInt(name.length());
                    buf=name.toCharArray();
                    for(int i=0;i<buf.length;i++)
                    {
                        dos.writeChar(buf[i]);
                    }
                }
            }
            // done
            dos.close();
            dirty=false;
            return(true);
        }
        catch (IOException ioe)
        {
            context.log("Error: " + ioe.getMessage(), 0);
            // a failed write closes the file as well
            try
            {
                if(dos!=null)
                {
                    dos.close();
                }
            }
            catch (IOException e)
            {
            }
            return(false);
        }
  }


//end of class
}
