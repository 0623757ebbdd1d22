/*
 * main runs JUnit on Session, so the Robolectric runner provides the Android environment the app
 * needs. Session's one test launches the app and, when wificam.address is set, stores it as the
 * recorder address. It then reads standard input one command per line, hands each to AppDriver and
 * prints the screen after every known command. A failing command is printed and the loop
 * continues. quit or the end of input ends the test, and the exit code reports whether it passed.
 */
package com.velsabex.c1952d;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The host: starts the stand-ins and the app under Robolectric, then reads commands, one a line,
 * printing the screen after each: show, click <id-name|text>, type <id-name> <text>, swipe (from
 * the left edge, as opens the side menu), swipeleft <id-name|text> (leftwards across the list row that holds it,
 * as shows a swipe list's right-hand buttons), drag <from> <to> (a long press on a grid cell and a
 * drag onto another), pick <id-name> <shown value> (a number picker), back, wait <ms>, open <activity class> [key=value ...]
 * (a value of digits and L is a long, of digits and i an int), push <type> <date> <time> <report id> <content> (a
 * tapped push notification), quit. A name#n is the n-th view of that id or text.
 */
public class Start {

    public static void main(String[] args) {
        // Session runs through its RunWith runner, which is what gives it an Android environment.
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Failure traces are printed first, and the exit code is 0 only when the session passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // the tests' phone, tall enough for the device lists' cars
    public static class Session {

        @Test
        public void run() throws Exception {
            AppDriver driver = new AppDriver().launch();
            String camera = System.getProperty("wificam.address"); // a dash camera on the phone's Wi-Fi, joined before: the app kept its address
            if (camera != null) {
                // The address is stored before the first screen is printed.
                com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper.getInstance().setStringValue(com.velsabex.c1952d.sdk.sharepref.ConfigValueTag.DVR_IP, camera);
            }
            System.out.print(driver.show());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // The line splits into at most three words: command, first argument and the rest,
                // so type's text may contain spaces.
                String[] words = line.trim().split("\\s+", 3);
                // A blank line trims to one empty word and is skipped without printing a screen.
                if (words[0].isEmpty()) {
                    continue;
                }
                try {
                    switch (words[0]) {
                        case "show":
                            break;
                        case "click":
                            // click takes the whole rest of the line, so shown texts with spaces
                            // work, and a name#n suffix passes on unchanged.
                            driver.click(line.trim().substring("click".length()).trim());
                            break;
                        case "type":
                            // type with no text enters an empty string.
                            driver.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "draw":
                            // draw needs both words, and a missing pattern throws, which is then
                            // printed as an error.
                            driver.draw(words[1], words[2]);
                            break;
                        case "swipe":
                            driver.swipe();
                            break;
                        case "swipeleft": // a finger drawn leftwards across the list row holding the view
                            driver.swipeLeft(line.trim().substring("swipeleft".length()).trim());
                            break;
                        case "pick": { // a number picker turned to the shown value, as a finger scrolls it
                            android.widget.NumberPicker picker = (android.widget.NumberPicker) driver.reach(words[1]);
                            // The value set is the minimum plus the shown value's index in the
                            // displayed values. For example, a minimum of 1 and the third listed
                            // value gives 3.
                            picker.setValue(picker.getMinValue() + java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(words[2]));
                            break;
                        }
                        case "drag":
                            driver.drag(words[1], words[2]);
                            break;
                        case "back":
                            driver.back();
                            break;
                        case "wait":
                            driver.waitFor(Long.parseLong(words[1]));
                            break;
                        case "open":
                            Intent extras = new Intent();
                            // The line is split again with no limit, because open takes any number
                            // of key=value pairs after the class name.
                            String[] parts = line.trim().split("\\s+");
                            for (int i = 2; i < parts.length; i++) {
                                // Each pair is split only at the first =, so a value may itself
                                // contain =.
                                String[] pair = parts[i].split("=", 2);
                                if (pair[0].equals("data")) {
                                    extras.setData(android.net.Uri.parse(pair[1])); // a link (data=roibox://...)
                                } else if (pair.length > 1 && pair[1].matches("-?\\d+L")) { // a number (startTime=1765000000000L)
                                    extras.putExtra(pair[0], Long.parseLong(pair[1].substring(0, pair[1].length() - 1)));
                                } else if (pair.length > 1 && pair[1].matches("-?\\d+i")) { // an int (type=1i)
                                    extras.putExtra(pair[0], Integer.parseInt(pair[1].substring(0, pair[1].length() - 1)));
                                } else {
                                    // Anything else becomes a string extra, with a key lacking =
                                    // getting an empty value.
                                    extras.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                                }
                            }
                            // parts[1] is the activity class name, and open with no class is
                            // reported as an error.
                            driver.start(parts[1], extras);
                            break;
                        case "wifi": // the phone joins the Wi-Fi of the car box with this equipId
                            driver.joinCarWifi(words[1]);
                            break;
                        case "push": { // a tapped notification of the push service: push <type> <date> <time> <report id> <content>
                            // The line is split into at most six words, so the trailing content
                            // keeps its spaces, and date and time are rejoined with one space.
                            String[] push = line.trim().split("\\s+", 6);
                            driver.tapPush(push[1], push[2] + " " + push[3], push[4], push[5]);
                            break;
                        }
                        case "quit":
                            // Returning ends the test normally, so the process exits with 0.
                            return;
                        default:
                            System.out.println("unknown command " + words[0]);
                            // continue skips the screen print after an unknown command.
                            continue;
                    }
                } catch (Exception e) {
                    // A failing command is reported, and the screen is still printed after it.
                    System.out.println("error " + e);
                }
                System.out.print(driver.show());
            }
        }
    }
}
