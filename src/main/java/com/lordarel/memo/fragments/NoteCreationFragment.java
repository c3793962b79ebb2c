/*
 * Note-entry screen that joins a whiteboard collaboration. Once the view exists, it registers
 * itself with WhiteBoardInterfaces as the collaboration listener. When collaborationStarted
 * supplies a canvas address, a background thread opens a TCP socket to that address and writes a
 * sticky-note message.
 */
package com.lordarel.memo.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lordarel.memo.R;
import com.lordarel.memo.interfaces.WhiteBoardInterfaces;
import com.lordarel.memo.utility.ConversionUtility;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class NoteCreationFragment extends Fragment implements View.OnClickListener,WhiteBoardInterfaces.WBCollaborationListener{

    private EditText mEditTextNote;
    private Button mButtonSendNote;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_note_creation,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Locks the hosting activity to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mEditTextNote= (EditText) view.findViewById(R.id.editTextNote);
        mButtonSendNote=(Button)view.findViewById(R.id.buttonNote);
        mButtonSendNote.setOnClickListener(this);
        WhiteBoardInterfaces whiteBoardInterfaces=new WhiteBoardInterfaces();
        // This fragment is the callback, so collaborationStarted and stickyNoteCollaboration are
        // invoked on it.
        whiteBoardInterfaces.startCollaborationListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch(id){
            case R.id.buttonNote:

                break;
            default:
                break;
        }

    }

    @Override
    public void collaborationStarted(final String canvas_address) {
        // Socket I/O is moved off the calling thread, because Android forbids network operations
        // on the main thread.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                sendStickyNote(canvas_address);
            }
        });
        t.start();
    }

    @Override
    public void stickyNoteCollaboration(int id, String note, String action) {

    }

    /**
     * Connects to port 8890 on the given address and writes, in order: an int converted to bytes,
     * the action text, another int converted to bytes, and the note text. Each write is flushed.
     * Strings are encoded with the platform default charset.
     */
    public void sendStickyNote(String canvas_address){
        String outData="sample";
        String action="CREATE";
        Log.e("NOTE",""+canvas_address);
        // Try-with-resources closes the socket once all four writes finish or one fails.
        try (Socket socket=new Socket(canvas_address,8890)) {
            OutputStream outputStream= socket.getOutputStream();
            outputStream.write(ConversionUtility.intToByteArray(2));
            outputStream.flush();
            outputStream.write(action.getBytes());
            outputStream.flush();
            outputStream.write(ConversionUtility.intToByteArray(89562626));
            outputStream.flush();
            outputStream.write(outData.getBytes());
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
