/*
 * Parses a trail-status XML feed with SAX and turns each trail it describes into a Dictionary row
 * that is appended to the shared TrailStatusManager's trailRows. It also records the feed's update
 * time in updatedAt. Both callbacks switch on FeedTypeResolver.resolve(TappedApp.appType), so the
 * resolved feed type decides which element and attribute names are read and how they map onto the
 * row keys name, runStatus, groomed, snowmaking, level and groupKey. Some formats build a whole
 * row from one element's attributes in startElement. Others open a row on a container element,
 * fill it from child text in endElement, and add it when a closing element is reached. Text is
 * captured only after startElement sets text to an empty string, and endElement clears it after
 * every element.
 */
package lifts;

import com.welriria.app.TappedApp;

import app.lifts.AppUtils;
import app.lifts.TrailStatusManager;
import feed.FeedTypeResolver;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import data.Dictionary;
import data.DictionaryUtils;
import data.NumberValue;

/**
 * Keeps its parse state in public fields: the open row, captured text, the current group name and
 * a section flag. Nothing in this class resets them between documents, so a reused instance starts
 * with whatever the last parse left.
 */
public final class TrailXmlHandler extends DefaultHandler {
  /**
   * Captured character data, where null means no capture is active. startElement sets it to an
   * empty string to begin a capture, and endElement hands it to a row or to updatedAt and then
   * nulls it.
   */
  public String text;
  /**
   * Row being built. Formats that read only attributes create, add and null it within one
   * startElement call. Formats that read child elements keep it non-null until the container
   * closes, and endElement writes child values into it.
   */
  public Dictionary trail;
  /**
   * Receives the results. Rows go to trailRows and the feed time goes to updatedAt; format 8 also
   * keeps the current area name in its statusText.
   */
  public final TrailStatusManager builder;
  /**
   * regionName holds the current area for format 14. areaName holds the current area for formats
   * 18 and 20, and it is overwritten as the group of each winter row in formats 23 and 24.
   */
  public String regionName, areaName;  // temp name holders
  /**
   * Set by the trails element in format 2 and by areas in winter format 18. Format 2 ignores trail
   * elements while it is false.
   */
  public boolean inSection;  // true while inside the trails/areas section
  /**
   * Stores the manager only; the other fields start as null or false.
   */
  public TrailXmlHandler(TrailStatusManager mgr) {
    this.builder = mgr;
  }
  /**
   * A SAX parser may deliver one element's text in several chunks, so each chunk is appended
   * rather than assigned. While text is null, the chunk is dropped, which keeps content of unread
   * elements out of the captured value.
   */
  @Override
  public final void characters(char[] ch, int start, int length) {
    if(this.text !=null)
      this.text += String.valueOf(ch, start, length);
  }
  /**
   * Matches on the local name argument. Where an attribute is read with equals or toLowerCase, the
   * feed must supply it, because a missing attribute yields null from getValue.
   */
  @Override
  public final void startElement (String uri, String name, String qName, Attributes atts) {
    // The feed type is resolved again for every element. A type with no case here falls through
    // the switch, and the element is ignored.
    switch(FeedTypeResolver.resolve(TappedApp.appType)) {
      case 1:
      case 10:
        // Both types capture the timestamp text and store it as updatedAt on close.
        if(name.equals("timestamp"))
          this.text = "";
        else if(name.equals("trail")) {
          // The whole row comes from attributes, so it is added and released within this call.
          this.trail = new Dictionary();
          String trailName = atts.getValue("heading");
          // A trail is open only when status is exactly "1".
          boolean open = atts.getValue("status").equals("1");
          // The level is the feed value plus two, then raised once more from 3 upward, so 3 is
          // never produced. For example, level 0 gives 2, level 1 gives 3 then 4, and level 2
          // gives 4 then 5.
          int level = AppUtils.parseInt(atts.getValue("level")) + 2;
          // Strip a leading " - " from the heading.
          if(trailName.indexOf(" - ")==0)
            trailName = trailName.substring(3);
          this.trail.putString(trailName, "name");
          this.trail.putNumber(new NumberValue(open), "runStatus");
          this.trail.putNumber(new NumberValue(atts.getValue("groomed")), "groomed");
          if(level>=3)
            level++;
          DictionaryUtils.putNumber(level, this.trail, "level");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 2:
        // The section flag restricts rows to trail elements inside trails. The end of trails stops
        // the whole parse in endElement.
        if(name.equals("trails")) {
          this.inSection = true;
        } else if(this.inSection&&name.equals("trail")&&atts.getLength()>0) {
          String groupKey = atts.getValue("area");
          // A trail whose area attribute is empty is not stored, and trail is cleared either way
          // below.
          if(groupKey.length()>0) {
            this.trail = new Dictionary();
            // The id attribute, not a display name, becomes the row name.
            this.trail.putString(atts.getValue("id"), "name");
            boolean isGroomed = atts.getValue("groomed").equals("1");
            this.trail.putNumber(new NumberValue(isGroomed), "groomed");
            boolean isOpen = atts.getValue("trail_status").equals("1");
            this.trail.putNumber(new NumberValue(isOpen), "runStatus");
            boolean hasSnowmaking = atts.getValue("makingsnow").equals("1");
            this.trail.putNumber(new NumberValue(hasSnowmaking), "snowmaking");
            this.trail.putString(groupKey, "groupKey");
            // The rating is incremented, then raised at 3 and again at 5, so ratings 0 to 4 give
            // 1, 2, 4, 6 and 7. For example, rating 2 becomes 3 then 4 and stays under 5, while
            // rating 3 becomes 4, then 5, then 6. A trail_type of "4" replaces all of this with 9.
            int level = AppUtils.parseInt(atts.getValue("rating"));
            level++;
            if(atts.getValue("trail_type").equals("4"))
              level = 9;
            else {
              if(level>=3)
                level++;
              if(level>=5)
                level++;
            }
            DictionaryUtils.putNumber(level, this.trail, "level");
            this.builder.trailRows.add(this.trail);
          }
          this.trail = null;
        }
        break;
      case 5:
        // Only _LastUpdated starts a capture in this format, so endElement can store any non-null
        // text as the update time.
        if(name.equals("_LastUpdated"))
          this.text = "";
        if(name.equals("Run")) {
          this.trail = new Dictionary();
          this.trail.putString(atts.getValue("name"), "name");
          // Any value other than "No" counts as groomed.
          boolean groomed = !atts.getValue("gromming").equals("No");// the feed spells the attribute "gromming"
          this.trail.putNumber(new NumberValue(groomed), "groomed");
          // Open only for the exact string "True".
          boolean open = atts.getValue("open").equals("True");
          this.trail.putNumber(new NumberValue(open), "runStatus");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 6:
        if(name.equals("LastUpdate"))
          this.text = "";
        // Three container elements each start a row, which stays open until the same element ends.
        // The listed child elements start a capture only while a row is open, and endElement
        // writes their text into the row.
        if(name.equals("run")||name.equals("terrain_park_report")||name.equals("snowplay")) {
          this.trail = new Dictionary();
        } else if(this.trail!=null){
          if(name.equals("Name")||name.equals("terrain_park_name")||name.equals("park")
              ||name.equals("Type")||name.equals("Groomed")||name.equals("grooming")
              ||name.equals("Snowmaking")||name.equals("Operate")||name.equals("status"))
                this.text = "";
        }
        break;
      case 7:
        // The root-level lastupdated attribute sets the update time directly.
        if(name.equals("lifttrails")) {
          this.builder.updatedAt = atts.getValue("lastupdated");
        } else if(atts.getValue("type")!=null&&atts.getValue("type").equals("trail")) {
          this.trail = new Dictionary();
          int level = Integer.parseInt(atts.getValue("difficulty"));
          // Difficulty 1 to 5 maps to 2, 4, 6, 7 and 9, and any other number maps to 0. A
          // non-numeric value makes Integer.parseInt throw NumberFormatException.
          level = level==1 ? 2 : level==2 ? 4 : level==3 ? 6 : level==4 ? 7 : level==5 ? 9 : 0;
          DictionaryUtils.putNumber(level, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          boolean groomed = !atts.getValue("groomed").equals("No");
          this.trail.putNumber(new NumberValue(groomed), "groomed");
          // A partially open trail gets runStatus 2 in place of the open or closed flag.
          String poIndicator = atts.getValue("partiallyOpen");
          if(poIndicator!=null&&poIndicator.equals("Yes")) {
            DictionaryUtils.putNumber(2, this.trail, "runStatus");
          } else {
            boolean open = atts.getValue("status").equals("Open");
            this.trail.putNumber(new NumberValue(open), "runStatus");
          }
          boolean snowmaking = !atts.getValue("snowMaking").equals("No");
          this.trail.putNumber(new NumberValue(snowmaking), "snowmaking");
          this.trail.putString(atts.getValue("location"), "groupKey");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 8:
        // The area element's name is kept in the manager's statusText and becomes the groupKey of
        // the trails after it. Trails before any area get no groupKey.
        if(name.equals("report")) {
          this.builder.updatedAt = atts.getValue("updated");
        } else if(name.equals("area")) {
          this.builder.statusText = atts.getValue("name");
        } else if(name.equals("trail")) {
          this.trail = new Dictionary();
          String level = atts.getValue("difficulty");
          // Difficulty values not listed below keep level 0.
          int nlevel = 0;
          if(level.equals("novice"))
            nlevel = 2;
          else if(level.equals("intermediate"))
            nlevel = 4;
          else if(level.equals("advancedIntermediate"))
            nlevel = 5;
          else if(level.equals("advanced"))
            nlevel = 6;
          else if(level.equals("expert"))
            nlevel = 7;
          DictionaryUtils.putNumber(nlevel, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          boolean groomed = atts.getValue("groomed").equals("Yes");
          this.trail.putNumber(new NumberValue(groomed), "groomed");
          boolean open = atts.getValue("status").equals("Open");
          this.trail.putNumber(new NumberValue(open), "runStatus");
          boolean snowmaking = atts.getValue("snowMaking").equals("Yes");
          this.trail.putNumber(new NumberValue(snowmaking), "snowmaking");
          if(this.builder.statusText!=null)
            this.trail.putString(this.builder.statusText, "groupKey");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 9:
        // run and park open a row. The title, difficulty and status children are captured only
        // while that row is open.
        if(name.equals("run")||name.equals("park")) {
          this.trail = new Dictionary();
        } else if(this.trail!=null){
          if(name.equals("title")||name.equals("difficulty")||name.equals("status"))
             this.text = "";
        }
        break;
      case 11:
      case 13:
        // Only the first LastUpdate is captured. Once updatedAt is set, later LastUpdate elements
        // match none of these branches and are ignored.
        if(this.builder.updatedAt==null&&name.equals("LastUpdate")) {
          this.text = "";
        } else if(name.equals("Trail")) {
          this.trail = new Dictionary();
        } else if(this.trail!=null){
          if(name.equals("Name")||name.equals("Status")||name.equals("Difficulty")
            ||name.equals("MountainAreaName")||name.equals("SnowMaking")||name.equals("Grooming")
            ||name.equals("NightSkiing"))
                this.text="";
        }
        break;
      case 14:
        // Each trail is complete in its attributes; updated is the only element read through text.
        if(name.equals("updated")) {
          this.text = "";
        } else if(name.equals("area")) {
          // regionName carries the area name to the trail elements that follow it.
          this.regionName = atts.getValue("name");
        } else if(name.equals("trail")) {
          this.trail = new Dictionary();
          this.trail.putString(atts.getValue("name"), "name");
          this.trail.putNumber(new NumberValue(atts.getValue("groomed").equals("yes")), "groomed");
          this.trail.putNumber(new NumberValue(atts.getValue("status").equals("Open")), "runStatus");
          this.trail.putNumber(new NumberValue(atts.getValue("snowMaking").equals("yes")), "snowmaking");
          this.trail.putString(this.regionName, "groupKey");
          String level = atts.getValue("difficulty");
          int nlevel = 0;
          if(level.equals("Easiest"))
            nlevel = 2;
          else if(level.equals("More Difficult"))
            nlevel = 4;
          else if(level.equals("Most Difficult"))
            nlevel = 6;
          else if(level.equals("Expert Only"))
            nlevel = 7;
          // "Terrain Park" is checked separately and maps to 9. Difficulties that match nothing
          // stay at 0.
          if(level.equals("Terrain Park"))
            nlevel = 9;
          DictionaryUtils.putNumber(nlevel, this.trail, "level");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 15:
        // Reads an HTML table. A th with a scope attribute starts a row and captures its cell
        // text, each td is captured while a row is open, and the row is added when tr ends.
        if(name.equals("updated")) {
          this.text = "";
        } else if(name.equals("th")&&atts.getValue("scope")!=null) {
          this.trail = new Dictionary();
          this.text = "";
        }
      else if(name.equals("td")&&this.trail!=null) {
        this.text = "";
      }
        break;
      case 16:
        if(name.equals("last_updated")) {
          this.text = "";
        } else if(name.equals("item")) {
          this.trail = new Dictionary();
          String level = atts.getValue("difficulty");
          DictionaryUtils.putNumber(level.equals("easiest") ? 2 :
                      level.equals("more difficult") ? 4 :
                      level.equals("advanced") ? 6 :
                      level.equals("expert") ? 7 : 0, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          boolean groomed = atts.getValue("grooming").equals("groomed");
          this.trail.putNumber(new NumberValue(groomed), "groomed");
          boolean open = atts.getValue("status").equals("open");
          this.trail.putNumber(new NumberValue(open), "runStatus");
          this.trail.putString(atts.getValue("location"), "groupKey");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 18:
        // In summer this format reads a flat list of trail elements and stops at the break
        // below. Otherwise it reads the nested areas layout that follows.
        if(TappedApp.resort.summer) {
          if(name.equals("walksBikeStatus")) {
            this.builder.updatedAt = atts.getValue("updated");
          } else if(name.equals("trail")) {
            this.trail = new Dictionary();
            this.trail.putString(atts.getValue("name"), "name");
            this.trail.putNumber(new NumberValue(atts.getValue("status").equals("open")), "runStatus");
            // Rows of type "Mountain Bike Trails" get no groupKey; other rows are grouped by their
            // type.
            if(!"Mountain Bike Trails".equals(atts.getValue("type")))
              this.trail.putString(atts.getValue("type"), "groupKey");
            this.builder.trailRows.add(this.trail);
            this.trail = null;
          }
          break;
        }
        // areas is checked before the section test so that it can switch the section on in the
        // same call.
        if(name.equals("areas"))
          this.inSection = true;
        if(this.inSection) {
          if(name.equals("updated")) {
            this.text = "";
          } else if(name.equals("area")) {
            this.areaName = atts.getValue("name");
          } else if(this.areaName!=null&&(name.equals("trail")||name.equals("park"))) {
            this.trail = new Dictionary();
            // The type is lower-cased before matching, and unknown types keep level 0.
            String type = atts.getValue("type").toLowerCase();
            int level = 0;
            if(type.equals("firsttimer_yellow"))
              level = 1;
            else if(type.equals("green"))
              level = 2;
            else if(type.equals("greenblue"))
              level = 3;
            else if(type.equals("blue"))
              level = 4;
            else if(type.equals("black"))
              level = 6;
            DictionaryUtils.putNumber(level, this.trail, "level");
            this.trail.putString(atts.getValue("name"), "name");
            this.trail.putNumber(new NumberValue(atts.getValue("groomed").equals("yes")), "groomed");
            this.trail.putNumber(new NumberValue(atts.getValue("status").equals("open")), "runStatus");
            this.trail.putNumber(new NumberValue(atts.getValue("snowMaking").equals("yes")), "snowmaking");
            // park elements are grouped under "Terrain Parks" whatever area encloses them.
            String groupKey = name.equals("park") ? "Terrain Parks" : this.areaName;
            this.trail.putString(groupKey, "groupKey");
            this.builder.trailRows.add(this.trail);
            this.trail = null;
          }
        }
        break;
      case 19:
        // The report element's updated attribute sets the update time directly.
        if(name.equals("report")) {
          this.builder.updatedAt = atts.getValue("updated");
        } else if(name.equals("trail")) {
          String level = atts.getValue("difficulty");
          String status = atts.getValue("status").toLowerCase();
          this.trail = new Dictionary();
          // Novice and Easiest both give 2; the other names step through 3 to 7; anything else
          // gives 0.
          int nlevel = level.equals("Novice")||level.equals("Easiest") ? 2 :
                      level.equals("Advanced Novice") ? 3 :
                      level.equals("Intermediate") ? 4 :
                      level.equals("Advanced Intermediate") ? 5 :
                      level.equals("Expert") ? 6 :
                      level.equals("Extreme") ? 7 : 0;
          // In summer only trails with summer="Yes" are kept, and they carry no level. In
          // winter every trail is kept with its level.
          if(!TappedApp.resort.summer)
            DictionaryUtils.putNumber(nlevel, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          this.trail.putString(atts.getValue("area"), "groupKey");
          this.trail.putNumber(new NumberValue(atts.getValue("groomed").equals("Yes")), "groomed");
          // status was lower-cased above
          if(status.equals("onhold"))
            DictionaryUtils.putNumber(5, this.trail, "runStatus");
          else
            this.trail.putNumber(new NumberValue(status.equals("open")), "runStatus");
          this.trail.putNumber(new NumberValue(atts.getValue("snowMaking").equals("Yes")), "snowmaking");
          // Unlike most formats, trail stays set after this call so that a description child can
          // be attached to the row; endElement clears it when trail closes. A summer trail without
          // summer="Yes" is still built and can receive a description, but it is never added.
          if(!TappedApp.resort.summer||atts.getValue("summer").equals("Yes"))
            this.builder.trailRows.add(this.trail);
        } else if(this.trail!=null&&name.equals("description")) {
          this.text = "";
        }
        break;
      case 20:
        // Trails are stored only after an area element has set areaName, and they take that name
        // as groupKey.
        if(name.equals("updated")) {
          this.text = "";
        } else if(name.equals("area")) {
          this.areaName = atts.getValue("name");
        } else if(this.areaName!=null&&name.equals("trail")) {
          String level = atts.getValue("difficulty");
          this.trail = new Dictionary();
          // kids gives 1, beginners 2, more difficult 4, most difficult 6, expert 7, and anything
          // else 0.
          DictionaryUtils.putNumber(level.equals("kids") ? 1 :
                      level.equals("beginners") ? 2 :
                      level.equals("more difficult") ? 4 :
                      level.equals("most difficult") ? 6 :
                      level.equals("expert") ? 7 : 0, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          this.trail.putNumber(new NumberValue(atts.getValue("groomed").equals("yes")), "groomed");
          this.trail.putNumber(new NumberValue(atts.getValue("status").equals("open")), "runStatus");
          this.trail.putString(this.areaName, "groupKey");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
      case 23:
      case 24:
        // Types 23 and 24 share this start logic. They differ only in which of the two timestamp
        // elements endElement reads.
        if(name.equals("groomingdatetime")||name.equals("datetime")) {
          this.text = "";
        } else if(TappedApp.resort.summer) {
          // Elements without attributes are skipped. In summer, the comment goes to hz_description
          // and the km attribute goes to hc_miles.
          if((name.equals("trail")||name.equals("biketrail")||name.equals("skillpark"))&&atts.getLength()>0) {
            String level = atts.getValue("difficulty");
            this.trail = new Dictionary();
            DictionaryUtils.putNumber(level.equals("Green")||level.equals("Beginner") ? 2 :
                        level.equals("Blue")||level.equals("Intermediate") ? 4 :
                        level.equals("Black")||level.equals("Advanced") ? 6 :
                        level.equals("Expert Only") ? 7 : 0, this.trail, "level");
            this.trail.putString(atts.getValue("name"), "name");
            this.trail.putNumber(new NumberValue(atts.getValue("status").equals("Open")), "runStatus");
            this.trail.putString(atts.getValue("area"), "groupKey");
            this.trail.putString(atts.getValue("comment"), "hz_description");
            this.trail.putString(atts.getValue("km"), "hc_miles");
            this.builder.trailRows.add(this.trail);
            this.trail = null;
          }
        } else if((name.equals("run")||name.equals("park")||name.equals("trail")
            ||name.equals("snowshoetrail")||name.equals("fatbiketrail"))&&atts.getLength()>0) {
          String level = atts.getValue("difficulty");
          this.trail = new Dictionary();
          // A difficulty of "park" gives 9, DoubleBlack 7 and TripleBlack 8; unknown values give
          // 0.
          DictionaryUtils.putNumber(level.equals("park") ? 9 :
                      level.equals("Green") ? 2 :
                      level.equals("Blue") ? 4 :
                      level.equals("Black") ? 6 :
                      level.equals("DoubleBlack") ? 7 :
                      level.equals("TripleBlack") ? 8 : 0, this.trail, "level");
          this.trail.putString(atts.getValue("name"), "name");
          // A trail is open only for "y".
          this.trail.putNumber(new NumberValue(atts.getValue("status").equals("y")), "runStatus");
          // snowMaking is optional here, and rows without it get no snowmaking key.
          if(atts.getValue("snowMaking")!=null)
            this.trail.putNumber(new NumberValue(atts.getValue("snowMaking").equals("y")), "snowmaking");
          // Nordic, snowshoe and fat bike elements get fixed group names, and a Nordic trail's
          // style is stored as its comment. Only run and park take the area attribute and carry
          // groomed status. areaName is overwritten for each row.
          if(name.equals("trail")) {
            this.areaName = "Nordic Trails";
            this.trail.putString(atts.getValue("style"), "comment");
          } else if(name.equals("snowshoetrail")) {
            this.areaName = "Snowshoe Trails";
          } else if(name.equals("fatbiketrail")) {
            this.areaName = "Fat Bike Trails";
          } else {
            this.areaName = atts.getValue("area");
            boolean groomed = atts.getValue("groomed").equals("y");
            this.trail.putNumber(new NumberValue(groomed), "groomed");
            this.trail.putString(atts.getValue("comment"), "comment");
          }
          this.trail.putString(this.areaName, "groupKey");
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        }
        break;
    }

  }
  /**
   * Finishes what the matching startElement began, using the text captured since then, and always
   * clears text at the end.
   */
  @Override
  public final void endElement (String uri, String name, String qName) throws SAXException {
    switch(FeedTypeResolver.resolve(TappedApp.appType)) {
      case 1:
      case 10:
        // The timestamp text becomes the update time.
        if(name.equals("timestamp"))
          this.builder.updatedAt = this.text;
        break;
      case 2:
        // Ending the trails section throws a SAXException with the message __DataDone, so parsing
        // stops after the first trails section. Rows already added remain in trailRows.
        if(name.equals("trails")) {
          this.inSection = false;
          throw new SAXException("__DataDone");
        }
        break;
      case 5:
        if(this.text!=null)
          this.builder.updatedAt = this.text;
        break;        
      case 6:
        // The container's end adds the row filled by its children.
        if((name.equals("run")||name.equals("terrain_park_report")||name.equals("snowplay"))) {
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        } else if(this.text!=null){
          if(name.equals("LastUpdate"))
            this.builder.updatedAt = this.text;
          else if(name.equals("Name")||name.equals("terrain_park_name")||name.equals("park")) {
            // Name is stored as is, while terrain_park_name and park names get a trailing space.
            // The groupKey follows which element supplied the name: terrain, toboggan or trail.
            this.trail.putString(name.equals("Name") ? this.text : this.text + " ", "name");
            this.trail.putString(name.equals("terrain_park_name") ? "terrain"
                : name.equals("park") ? "toboggan" : "trail", "groupKey");
          } else if(name.equals("Type")) {
            // Green, Blue and Black give 2, 4 and 6; any other type gives 0.
            int level = this.text.equals("Green") ? 2 : this.text.equals("Blue") ? 4 :
                        this.text.equals("Black") ? 6 : 0;
            DictionaryUtils.putNumber(level, this.trail, "level");
          } else if(name.equals("Groomed")||name.equals("grooming")) {
            boolean groomed = this.text.equals("y")||this.text.equals("Yes");
            this.trail.putNumber(new NumberValue(groomed), "groomed");
          } else if(name.equals("Snowmaking")) {
            boolean snowmaking = this.text.equals("y");
            this.trail.putNumber(new NumberValue(snowmaking), "snowmaking");
          } else if(name.equals("Operate")||name.equals("status")) {
            // Anything other than "Closed" or "No" counts as running.
            boolean operating = !this.text.equals("Closed")&&!this.text.equals("No");
            this.trail.putNumber(new NumberValue(operating), "runStatus");
          }
        }
        break;
      case 9:
        if(name.equals("run")||name.equals("park")) {
          this.builder.trailRows.add(this.trail);
          // A park row is forced to level 9, replacing any value from a difficulty child.
          if(name.equals("park"))
            DictionaryUtils.putNumber(9, this.trail, "level");
          this.trail = null;
        } else if(this.text!=null) {
          if(name.equals("title")) {
            this.trail.putString(this.text, "name");
          } else if(name.equals("difficulty")) {
            int level = this.text.equals("expert") ? 7 : this.text.equals("advanced") ? 6 :
                        this.text.equals("intermediate") ? 4 : this.text.equals("beginner") ? 2 : 0;
            DictionaryUtils.putNumber(level, this.trail, "level");
          } else if(name.equals("status")) {
            // The status text also carries grooming. Anything but "Closed" is open, and "Groomed"
            // or text starting with "Groomer's Choice" also marks the row groomed.
            boolean open = !this.text.equals("Closed");
            this.trail.putNumber(new NumberValue(open), "runStatus");
            if(this.text.equals("Groomed")||this.text.startsWith("Groomer's Choice"))
              this.trail.putNumber(new NumberValue(true), "groomed");
          }
        }
        break;
      case 11:
      case 13:
        // The Trail end adds the row that its children filled.
        if(name.equals("Trail")) {
          this.builder.trailRows.add(this.trail);
          this.trail = null;
        } else if(this.text!=null)
          if(name.equals("LastUpdate")) {
            this.builder.updatedAt = this.text;
          } else if(name.equals("Name")) {
            this.trail.putString(this.text, "name");
          } else if(name.equals("MountainAreaName")) {
            this.trail.putString(this.text, "groupKey");
          } else if(name.equals("Status")) {
            // Open gives 1, any text starting with Closed gives 0, Upper Open gives 3 and Lower
            // Open gives 4. Any other status gives -1.
            int status = this.text.equals("Open") ? 1 :
                         this.text.startsWith("Closed") ? 0 :
                         this.text.equals("Lower Open") ? 4 :
                         this.text.equals("Upper Open") ? 3 : -1;
            DictionaryUtils.putNumber(status, this.trail, "runStatus");
          } else if(name.equals("Difficulty")) {
            int level = 0;
            // This tests the raw app type, not the resolved feed type, to choose between two
            // difficulty vocabularies within formats 11 and 13. For example, Expert gives 6 when
            // the raw type is 14 and gives 7 otherwise.
            if(TappedApp.appType==14) {
              if(this.text.equals("Easy"))
                level = 2;
              else if(this.text.equals("Easier"))
                level = 3;
              else if(this.text.equals("Intermediate"))
                level = 4;
              else if(this.text.equals("Advanced Intermediate"))
                level = 5;
              else if(this.text.equals("Expert"))
                level = 6;
              else if(this.text.equals("Extreme Terrain")||this.text.equals("Glades"))
                level = 7;
              else if(this.text.equals("LargePark")||this.text.equals("MediumPark")
                  ||this.text.equals("SmallPark")||this.text.equals("Special Terrain"))
                level = 9;
              else if(this.text.equals("Snowshoe"))
                level = 10;
            } else {
              if(this.text.equals("Easy"))
                level = 2;
              else if(this.text.equals("Intermediate"))
                level = 4;
              else if(this.text.equals("Difficult"))
                level = 6;
              else if(this.text.equals("Very difficult")||this.text.equals("Expert"))
                level = 7;
            }
            DictionaryUtils.putNumber(level, this.trail, "level");
          } else if(name.equals("SnowMaking")) {
            // Snowmaking and grooming are true for any value other than "No", while night skiing
            // needs the exact text "true".
            boolean snowmaking = !this.text.equals("No");
            this.trail.putNumber(new NumberValue(snowmaking), "snowmaking");
          } else if(name.equals("Grooming")) {
            boolean groomed = !this.text.equals("No");
            this.trail.putNumber(new NumberValue(groomed), "groomed");
          } else if(name.equals("NightSkiing")) {
            boolean nightskiing = this.text.equals("true");
            this.trail.putNumber(new NumberValue(nightskiing), "nightSkiing");
          }
        break;
      case 14:
        if(this.text!=null&&name.equals("updated"))
          this.builder.updatedAt = this.text;
        break;
      case 15:
        if(this.text!=null&&name.equals("updated"))
          this.builder.updatedAt = this.text;
        // Row cells are handled only while a th has opened a row.
        if(this.trail!=null) {
          if(name.equals("tr")) {
            this.builder.trailRows.add(this.trail);
            this.trail = null;
          } else if(name.equals("th")) {
            // The header splits at " (" into a name and a difficulty that still ends with ")". For
            // example, "Summit (Blue)" gives sp 6, the name "Summit" and the difficulty "Blue)",
            // which maps to 4. Without " (", the whole text is the name and the level is 0.
            int sp = this.text.indexOf(" (");
            int level = 0;
            String trailName;
            if(sp>=0) {
            trailName = this.text.substring(0, sp);
            String diff = this.text.substring(sp+2);
            if(diff.equals("Green)"))
              level = 2;
            else if(diff.equals("Blue)"))
              level = 4;
            else if(diff.equals("Black)"))
              level = 6;
            else if(diff.equals("Double Black)"))
              level = 7;
            } else {
              trailName = this.text;
            }
            this.trail.putString(trailName, "name");
            DictionaryUtils.putNumber(level, this.trail, "level");
          } else if(name.equals("td")) {
            // The first td of a row sets runStatus. Once that key exists, each later td sets
            // groomed, so the open column must come before the groomed column, and the last td of
            // the row decides grooming.
            if(this.trail.get("runStatus")!=null)
              this.trail.putNumber(new NumberValue(this.text.equals("Groomed")), "groomed");
            else
              this.trail.putNumber(new NumberValue(this.text.equals("Open")), "runStatus");
          }
        }
        break;
      case 16:
        if(this.text!=null)
          if(name.equals("last_updated"))
            this.builder.updatedAt = this.text;
        break;
      case 18:
        // Only winter parsing tracks sections and areas. Clearing areaName when an area ends keeps
        // trails between areas from being stored.
        if(!TappedApp.resort.summer) {
          if(name.equals("areas"))
            this.inSection = false;
          else if(name.equals("area"))
            this.areaName = null;
          else if(this.text!=null)
            if(name.equals("updated"))
              this.builder.updatedAt = this.text;
        }
        break;
      case 19:
        // Text is set for description only while a trail is open. An empty description, or one
        // outside a trail, is not stored.
        if(name.equals("description")) {
          if(this.text!=null&&this.text.length()>0)
            this.trail.putString(this.text, "hz_description");
        } else if(name.equals("trail")) {
          // The row was already added in startElement; this only closes it so that later
          // descriptions are not attached.
          this.trail = null;
        }
        break;
      case 20:
        // The text here is the capture started by the updated element.
        if(name.equals("updated"))
          this.builder.updatedAt = this.text;
        break;
      case 23:
        // Format 23 reads the time from groomingdatetime and format 24 from datetime, even though
        // startElement starts a capture for either element in both formats.
        if(name.equals("groomingdatetime"))
          this.builder.updatedAt = this.text;
        break;
      case 24:
        if(name.equals("datetime"))
          this.builder.updatedAt = this.text;
        break;
    }
    // Text is cleared after every element, including elements no format reads, so captured text
    // never carries into the next element. An element nested inside a capturing one also ends that
    // capture when it closes.
    this.text = null;
  }
}
